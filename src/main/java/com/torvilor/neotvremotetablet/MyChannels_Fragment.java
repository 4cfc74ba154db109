/*
 * Shows the channels the NeoTV box reports under its "Most Popular" directory and offers a prefix
 * search over them. onCreateView hooks the activity's search box and requests the directory over
 * HTTP. On success a ChannelsUpdateTask reads each li item as a channel command ID and, on first
 * load, stores the downloaded channel XML in the channels content provider, one row per class.
 * Back on the UI thread it keeps only stored rows whose command ID the box listed. All such rows
 * go into tempAdapter4Search for searching, and the "Popular" ones fill the shown adapter, which
 * the search watcher later clears and refills.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torvilor.adapter.ChannelListAdapter;
import com.torvilor.neotvremotehd.R;
import com.torvilor.parsing.ChannelFromXML;
import com.torvilor.parsing.XMLParser;
import com.torvilor.utility.Constants;
import com.torvilor.utility.Pair;
import com.torvilor.utility.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MyChannels_Fragment extends ListFragment {

  private MainActivity act;
  private ChannelListAdapter tempAdapter;

  private LinearLayout progressLayout;
  private ChannelsUpdateTask channelTask;
  /**
   * Every stored row whose command ID the box listed, across all classes; the source the search
   * filters from.
   */
  private ChannelListAdapter tempAdapter4Search;
  /**
   * Attached to the activity's shared search box while this view exists.
   */
  private TextWatcher textWatcher;
  private NeoTVApplication application;
  /**
   * The list shown on screen; stays null until the first task finishes, is replaced by each task
   * and is cleared and refilled by the search watcher.
   */
  private ChannelListAdapter adapter;
  private TextView emptyTextView;

  public MyChannels_Fragment() {
    textWatcher = new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        // this is the editext box for search.
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
        // this is the editext box for search.
      }

      //Here actually we do our matching algorithm and set to adapter.
      @Override
      public void afterTextChanged(Editable s) {
        // Reads the activity's search field, to which this watcher is attached.
        String searchString = application.getContext().edSearch
            .getText().toString();
        int textLength = searchString.length();
        // Before the first load finishes there is nothing to filter, so typing is ignored.
        if (adapter != null) {
          adapter.clear();
        } else {
          return;
        }
        for (int i = 0; i < tempAdapter4Search.getCount(); i++) {
          String channelName = tempAdapter4Search.getItem(i)
              .getChannelName().toString();
          String className = tempAdapter4Search.getItem(i).getChannelClass()
              .toString();
          // A channel is stored once per class, so the search list holds repeated names. Skipping
          // names already present keeps one entry per channel; "BBC" stays beside "BBC One".
          if (!CheckChannelListForUnique(adapter, channelName)) {
            // Case-insensitive prefix match on the name, else on the class; the length checks keep
            // substring in range. With "pop", a channel in class "Popular" matches. An empty
            // search has length 0 and matches every row, so the list then shows one entry per name
            // across all classes, not only Popular ones.
            if (textLength <= channelName.length()
                && searchString.equalsIgnoreCase(channelName
                  .substring(0, textLength))) {
              adapter.add(tempAdapter4Search.getItem(i));
            } else if (textLength <= className.length()
                && searchString.equalsIgnoreCase(className
                  .substring(0, textLength))) {
              adapter.add(tempAdapter4Search.getItem(i));
            }
          }
        }
        adapter.notifyDataSetChanged();


      }
    };


  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    application = ((NeoTVApplication) getActivity().getApplication());
    // Throws ClassCastException unless the host activity is a MainActivity.
    act = (MainActivity) activity;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    application.getContext().imgShare.setVisibility(View.VISIBLE);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The next view adds its own listener.
    application.getContext().edSearch.removeTextChangedListener(textWatcher);
    // Only a task still in RUNNING state is cancelled.
    if ((channelTask != null)
        && (channelTask.getStatus() == AsyncTask.Status.RUNNING)) {
      channelTask.cancel(true);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mychannels, container, false);
    progressLayout = (LinearLayout) view.findViewById(R.id.progresslayout);
    emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
    // Cleared before the listener is added, so this reset does not trigger a search.
    application.getContext().edSearch.setText("");
    application.getContext().edSearch.addTextChangedListener(textWatcher);
    application.getContext().imgSearch.setEnabled(true);

    // Asks the box for its "Most Popular" directory; the space is already URL-encoded.
    executeCommand("Most%20Popular/", "GetDirectory");

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ListView listView = getListView();
    // The empty view's text is only set once loading ends, so it stays blank while the list loads.
    listView.setEmptyView(emptyTextView);
    listView.setTextFilterEnabled(true);
    // The adapters need the activity, so they are built here rather than in the constructor.
    tempAdapter = new ChannelListAdapter(act, R.layout.channel_list_row);
    tempAdapter4Search = new ChannelListAdapter(act, R.layout.channel_list_row);

  }

  /*
   * @param channelCommandID :: Channel Command ID
   */
  public void executeCommand(String channelCommandID, String xbmcMethod) {

    // Each call makes its own client with a 10-second timeout.
    AsyncHttpClient client = new AsyncHttpClient();
    client.setTimeout(10 * 1000);
    // Targets the host at the index returned by getIndex in the saved host list.
    String ip = Utils.getHostsList(act).get(Utils.getIndex(act))
        .getIpAddress();

    client.get(Constants.xbmcRequestURL(ip, xbmcMethod, channelCommandID),
        new AsyncHttpResponseHandler() {

          @Override
          public void onSuccess(String serverresponse) {
            // The progress layout rides along with the response so the task can hide it when it
            // finishes.
            Pair<LinearLayout, String> pair = new Pair<LinearLayout, String>(progressLayout,
                serverresponse);
            channelTask = new ChannelsUpdateTask();
            channelTask.execute(pair);
          }

          @Override
          public void onStart() {
            super.onStart();
            progressLayout.setVisibility(View.VISIBLE);
          }

          @Override
          public void onFailure(Throwable e, String response) {
            progressLayout.setVisibility(View.GONE);
            // The flag is cleared right after showing, so repeated failures raise at most one
            // dialog until OK sets it again. The dialog shows on the running MainActivity, also
            // when this fragment has been left meanwhile.
            if (application.getContext().isDialogShouldShown) {
              AlertDialog.Builder builder = new AlertDialog.Builder(application.getContext());
              builder.setCancelable(false);
              TextView text = new TextView(application.getContext());
              text.setText("Is something missing? \n\n Make sure your NeoTV \n is connected to your network \n first and try again.");
              text.setGravity(Gravity.CENTER);
              text.setTextSize(18);
              builder.setView(text);
              builder.setPositiveButton("OK",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      application.getContext().isDialogShouldShown = true;
                    }
                  });
              final AlertDialog dialog = builder.create();
              dialog.show();
              ((TextView) application.getContext().findViewById(R.id.tvHomeHeader)).setText(" NeoTV not found");
              application.getContext().isDialogShouldShown = false;
            }

          }

        });

  }

  /*
   * Returns true if the adapter already holds a channel of the given name,
   * else false.
   */
  public boolean CheckChannelListForUnique(ChannelListAdapter adapter,
                                           String channelName) {
    // A linear, case-sensitive exact match on the name; each search keystroke calls it once per
    // candidate row.
    boolean isInList = false;
    for (int i = 0; i < adapter.getCount(); i++) {
      if (adapter.getItem(i).getChannelName().toString().equals(channelName)) {
        isInList = true;
        break;
      }
    }
    return isInList;
  }

  /**
   * Unlike the name check, matches when any held class merely contains className, so "Pop" finds
   * "Popular".
   */
  public boolean CheckChannelListForUniqueClass(ChannelListAdapter adapter,
                                                String className) {
    boolean isInList = false;
    for (int j = 0; j < adapter.getCount(); j++) {
      if (adapter.getItem(j).getChannelClass().toString()
          .contains(className)) {
        isInList = true;
        break;
      }
    }
    return isInList;
  }


  /*
   * Opens the details of the selected channel, using its favourite
   * position in the database when it is a favourite.
   */
  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    act.soundVibrate();
    ChannelListAdapter adapter = (ChannelListAdapter) getListAdapter();
    ChannelFromXML data = adapter.getItem(position);

    // Defaults to the tapped row's _id. A channel has one row per class, so when a row with the
    // same name is marked Favorite, that row's _id is used instead.
    int pos = data.getIndex();
    String channelSelectionName = data.getChannelName();
    int favouriteChannelPositionInDB = isFavouriteChannel(channelSelectionName);
    if (favouriteChannelPositionInDB != -1)
      pos = favouriteChannelPositionInDB;
    Favourite_MyChannels_Details newFragment = new Favourite_MyChannels_Details();
    Bundle arguments = new Bundle();
    // The chosen position is kept on the activity as well as passed to the details fragment.
    act.currentSelectedChannel_data = pos;
    arguments.putInt("position", pos);
    newFragment.setArguments(arguments);
    FragmentTransaction ft = act.getSupportFragmentManager()
        .beginTransaction();
    // Replace whatever is in the fragment_container view with this fragment
    ft.replace(R.id.content_frame_middle, newFragment);
    // Commit the transaction
    ft.commit();
  }

  /**
   * Returns the _id of the first row named channelName and marked 'Favorite', or -1 if there is
   * none.
   */
  public int isFavouriteChannel(String channelName) {

    Uri allTitles = Uri.parse("content://netgear.provider.Channels/channels/");

    // sqlEscapeString quotes the name and escapes its quotes, so names with apostrophes keep the
    // clause valid.
    String where = "ChannelFavorite='Favorite' AND ChannelName="
        + DatabaseUtils
        .sqlEscapeString(String.valueOf(channelName));
    Cursor c;
    // Before Honeycomb the activity manages the cursor; afterwards loadInBackground runs the query
    // synchronously on the calling thread.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
      c = act.managedQuery(allTitles, null, where, null,
          null);
    } else {
      CursorLoader loader = new CursorLoader(act, allTitles, null, where,
          null, null);
      c = loader.loadInBackground();
    }
    int favCount = c.getCount();
    Log.i("FAVORITE CHANNEL", "LIST " + favCount);
    int index = -1;
    // Only the first matching row is used; with no match the result stays -1.
    if (c.moveToFirst()) {
      index = c.getInt(c.getColumnIndex("_id"));
    }
    c.close();
    return index;
  }

  /**
   * Takes and returns a pair of the progress layout (key) and the box's directory response
   * (value).
   */
  private class ChannelsUpdateTask extends AsyncTask<Pair<LinearLayout, String>, Void, Pair<LinearLayout, String>> {

    /**
     * Filled in doInBackground and read in onPostExecute to decide which stored rows the box
     * offers.
     */
    private List<String> stbChannelIDList = new ArrayList<String>();

    @Override
    protected Pair<LinearLayout, String> doInBackground(Pair<LinearLayout, String>... params) {

      Pair<LinearLayout, String> pair = params[0];

      // First parse
      Document document = Jsoup.parseBodyFragment(pair.getValue());
      // Each li element's text is taken as one channel command ID.
      Elements li = document.select("li");
      for (Element el : li) {
        String channelID = el.text();
        stbChannelIDList.add(channelID);
      }

      if (Utils.isFirstTimeLoading(act, false)) {
        // Fixed channels get positions 1, 2, 3 and so on, in the order the parsed list yields
        // them.
        int favoriteChannelCount = 1;
        XMLParser xmlParser = new XMLParser();
        ServiceHandler handler = new ServiceHandler();
        String responce = handler.makeServiceCall(Utils.CHANNELS_XML_URL_NEW, 1);

        if ((responce != null) && !responce.equals("")) {
          xmlParser.parseFromResponce(responce);

          List<ChannelFromXML> parsedChannelList = xmlParser
              .getChannelList();
          ArrayList<String> alreadyAddFavChannelNameList = new ArrayList<String>();

          try {
            for (Iterator<ChannelFromXML> ch = parsedChannelList.iterator(); ch.hasNext(); ) {
              ChannelFromXML parsedChannel = ch.next();
              // One ContentValues per channel is reused for each of its class rows; every put
              // overwrites the previous row's value for that key.
              ContentValues values = new ContentValues();
              values.put("ChannelName",
                  parsedChannel.getChannelName());
              values.put("ChannelCommandID",
                  parsedChannel.getChannelCommandID());
              // A class such as "Popular/News" splits into two entries and so produces two rows.
              String[] classNameArray = parsedChannel
                  .getChannelClass().split("/");
              for (int i = 0; i < classNameArray.length; i++) {
                values.put("ChannelClassName",
                    classNameArray[i]);
                // Only the first row for a fixed channel's name is stored as Favorite. For class
                // "Popular/News", the Popular row gets Favorite and the next position, and the
                // News row gets FavoriteNot, "no" and position 0.
                if (Utils.isFixedChannel(parsedChannel
                    .getChannelName())
                    && !alreadyAddFavChannelNameList
                    .contains(parsedChannel.getChannelName())) {
                  alreadyAddFavChannelNameList
                      .add(parsedChannel.getChannelName());
                  values.put("ChannelChangedPosition",
                      favoriteChannelCount++);
                  values.put("ChannelFavorite",
                      "Favorite");
                  values.put(
                      "ChannelFavoriteFixed",
                      Utils.fixedChannelSequence(parsedChannel
                          .getChannelName()));

                } else {
                  values.put("ChannelFavorite",
                      "FavoriteNot");
                  values.put("ChannelFavoriteFixed", "no"); // FALSE
                  values.put("ChannelChangedPosition", 0);

                }
                values.put("ChannelDescription",
                    parsedChannel.getChannelDescription());
                values.put("ChannelIconUrl",
                    parsedChannel.getChannelIcon_url());
                act.getContentResolver().insert(
                    Uri.parse("content://netgear.provider.Channels/channels"),
                    values);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            // channel data was not fully stored; load it again on the next launch
            Utils.isFirstTimeLoading(act, true);
          }
        } else {
          // no channel list received; load it again on the next launch
          Utils.isFirstTimeLoading(act, true);
        }
      }
      // The pair goes back unchanged so onPostExecute can hide its progress layout.
      return pair;

    }

    @Override
    protected void onPostExecute(final Pair<LinearLayout, String> pair) {

      if (!isCancelled()) {
        Uri allTitles = Uri.parse("content://netgear.provider.Channels/channels/");
        Cursor c;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
          c = act.managedQuery(allTitles, null, null, null,
              null);
        } else {
          CursorLoader loader = new CursorLoader(act, allTitles, null, null,
              null, null);
          c = loader.loadInBackground();
        }
        // A fresh adapter replaces whatever an earlier run showed.
        MyChannels_Fragment.this.adapter = new ChannelListAdapter(act, R.layout.channel_list_row);

        if (c.moveToFirst()) {
          do
          {
            ChannelFromXML data = new ChannelFromXML();
            data.setChannelCommandID(c.getString(c.getColumnIndex("ChannelCommandID")));
            // Only rows the box listed in its directory response are kept.
            if (stbChannelIDList.contains(data.getChannelCommandID())) {
              data.setIndex(c.getInt(c.getColumnIndex("_id")));
              data.setChannelName(c.getString(c.getColumnIndex("ChannelName")));
              data.setChannelDescription(c.getString(c.getColumnIndex("ChannelDescription")));
              data.setChannelIcon_url(c.getString(c.getColumnIndex("ChannelIconUrl")));
              data.setChannelClass(c.getString(c.getColumnIndex("ChannelClassName")));

              tempAdapter4Search.add(data);

              // Only Popular rows are shown at first; the other classes are reachable through
              // search.
              if (data.getChannelClass()
                  .equalsIgnoreCase("Popular") == true) {
                tempAdapter.add(data);
                adapter.add(data);
              }
            }
          }
          while (c.moveToNext());

        }
        c.close();
        act.runOnUiThread(new Runnable() {

          @Override
          public void run() {
            if (pair != null && pair.getKey() != null) {
              pair.getKey().setVisibility(LinearLayout.GONE);
            }
          }
        });
      } else {
        act.runOnUiThread(new Runnable() {

          @Override
          public void run() {
            if (pair != null && pair.getKey() != null) {
              pair.getKey().setVisibility(LinearLayout.GONE);
            }
          }
        });
      }

      // Stays null only when no run has built an adapter yet.
      if (adapter != null) {
        setListAdapter(adapter);
      }
      emptyTextView.setText(R.string.no_channel);
    }

  }

}
