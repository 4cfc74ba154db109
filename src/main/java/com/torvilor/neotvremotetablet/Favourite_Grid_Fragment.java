/*
 * Shows the favourite channels from the channel content provider in a grid, narrows them by name
 * prefix as the user types in the activity's shared search field, and launches a tapped channel
 * with an HTTP GET. Each resume builds fresh adapters and runs ChannelLoader, whose onPostExecute
 * queries rows marked 'Favorite' in ChannelChangedPosition order. It fills gridViewAdapter and the
 * de-duplicated source list tempAdapter. The text watcher then rebuilds gridViewAdapter from
 * tempAdapter on every edit. The watcher is added to the shared search field in onCreateView and
 * removed in onDestroyView, so it lives exactly as long as this fragment's view.
 */
package com.torvilor.neotvremotetablet;

import android.app.Activity;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torvilor.adapter.ExpandablePanelGridViewAdapter;
import com.torvilor.database.ChannelData;
import com.torvilor.neotvremotehd.R;
import com.torvilor.parsing.ChannelFromXML;
import com.torvilor.utility.Utils;

import java.util.List;

public class Favourite_Grid_Fragment extends Fragment {

    private MainActivity act;
    private GridView gridView;
    private ExpandablePanelGridViewAdapter gridViewAdapter;
    private TextView emptyTextView;
    private NeoTVApplication application;

    private LinearLayout progressLayout;
    private List<ChannelData> channelDataList;
    private List<ChannelData> temp;

    private static final int REQUEST_CODE = 1;


    /**
     * tempAdapter holds one entry per distinct channel name and is the unfiltered source the
     * search watcher copies from; tempAdapter4Search receives every favourite row, duplicates
     * included.
     */
    private ExpandablePanelGridViewAdapter tempAdapter;
    private ExpandablePanelGridViewAdapter tempAdapter4Search;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            // Any exception in this block is swallowed by the empty catch, leaving application or
            // act unset for the later lifecycle methods that use them.
            this.application = (NeoTVApplication) getActivity().getApplication();
            if (application != null) {
                act = (MainActivity) activity;
                // The favourites grid starts with the search field and its cancel button hidden
                // and the field disabled, while the share icon is shown.
                application.getContext().edSearch.setVisibility(View.GONE);
                application.getContext().btnSearchCancel.setVisibility(View.GONE);
                application.getContext().imgShare.setVisibility(View.VISIBLE);
                application.getContext().edSearch.setEnabled(false);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        View view = inflater.inflate(R.layout.favourite_grid, container, false);


        progressLayout = (LinearLayout) view.findViewById(R.id.progresslayout);
        emptyTextView = (TextView) view.findViewById(R.id.emptyTextView);
        emptyTextView.setText("No favorite");
        gridView = (GridView) view.findViewById(R.id.gridView_ID);
        // The "No favorite" text appears whenever the grid has no adapter or an empty one, so it
        // also shows until the loader attaches the adapter.
        gridView.setEmptyView(emptyTextView);

        // The field is cleared before this fragment's watcher is added, so the clear does not run
        // a filter pass against adapters that do not exist yet.
        this.application.getContext().edSearch.setText("");

        // Registered on every view creation and paired with the removal in onDestroyView, so only
        // one copy of this watcher is attached at a time.
        application.getContext().edSearch.addTextChangedListener(textWatcher);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view adds its own watcher.
        application.getContext().edSearch.removeTextChangedListener(textWatcher);
    }

    //Launch channel from here
    @Override
    public void onResume() {
        super.onResume();
        try {

            // New adapters on each resume keep repeated resumes from piling entries from earlier
            // loads onto the same lists.
            gridViewAdapter = new ExpandablePanelGridViewAdapter(getActivity(), R.layout.expandablepanel_gridview_item);
            tempAdapter = new ExpandablePanelGridViewAdapter(getActivity(), R.layout.expandablepanel_gridview_item);
            tempAdapter4Search = new ExpandablePanelGridViewAdapter(getActivity(), R.layout.expandablepanel_gridview_item);

            // doInBackground returns null at once; all querying and filling happens in
            // onPostExecute on the main thread.
            new ChannelLoader().execute();



            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The cast relies on the grid holding ChannelFromXML items, which is what
                    // ChannelLoader adds.
                    ChannelFromXML channelData = (ChannelFromXML) adapterView.getItemAtPosition(position);

                    String channelID = channelData.getChannelCommandID();




                    // The "WiDi" and "Miracast" ids are never sent as commands; a dialog from
                    // Utils is shown instead.
                    if (!channelID.equals("WiDi") && !channelID.equals("Miracast")) {
                        try {
                            AsyncHttpClient client = new AsyncHttpClient();

                            // Fetches the URL the activity's executeCommand builds from the
                            // channel's command id and "PlayFile"; the handlers add nothing beyond
                            // the default behaviour.
                            client.get(application.getContext().executeCommand(channelData.getChannelCommandID(), "PlayFile"), new AsyncHttpResponseHandler(){
                                @Override
                                public void onSuccess(String serverresponse) {


                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                }

                                @Override
                                protected void sendFailureMessage(Throwable error, byte[] content) {
                                    super.sendFailureMessage(error, content);

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Utils.showDialog(getActivity());
                    }


                }
            });
        } catch (Exception e) {}
    }

    /**
     * Returns true if an existing name equals channelName; "News" is not present because of
     * "News HD".
     */
    public boolean CheckChannelListForUnique(ExpandablePanelGridViewAdapter adapter,String channelName)
    {
        // Linear scan with case-sensitive equals, so "News" and "news" count as different names;
        // the loader calls this once per row, giving quadratic work in the number of favourites.
        boolean isExist = false;

        for(int k=0;k<adapter.getCount();k++)
        {
            String name = adapter.getItem(k).getChannelName().toString();
            if(name.equals(channelName))
            {
                isExist=true;
                break;
            }
        }

        return isExist;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Repeats the toolbar setup from onAttach and also shows the search icon, which onAttach
        // leaves untouched.
        if (application != null) {
            this.application.getContext().edSearch.setVisibility(View.GONE);
            this.application.getContext().imgShare.setVisibility(View.VISIBLE);
            this.application.getContext().edSearch.setEnabled(false);
            application.getContext().imgSearch.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Must only run after onCreateView, because onPostExecute writes to gridView and
     * progressLayout.
     */
    class ChannelLoader extends AsyncTask<List<ChannelFromXML>, Void, List<ChannelFromXML>>
    {
        @Override
        public List<ChannelFromXML> doInBackground(List<ChannelFromXML>... listArray) {
            return null;
        }

        @Override
        public void onPostExecute(List<ChannelFromXML> channelDataList) {


            Uri allTitles = Uri.parse("content://netgear.provider.Channels/channels/");
            // Selects rows whose ChannelFavorite is exactly 'Favorite'. Ascending
            // ChannelChangedPosition lists them in the order they were marked, since the details
            // screen writes the current favourite count plus one.
            String query = "ChannelFavorite=" + "'Favorite'";
            Cursor cursor = null;


            // Before Honeycomb the activity-managed query is used; otherwise loadInBackground is
            // called directly, so the query runs synchronously on the calling main thread.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                cursor = getActivity().managedQuery(allTitles, null,
                        query, null, "ChannelChangedPosition asc");
            } else {

                CursorLoader cursorLoader = new CursorLoader(
                        getActivity(), allTitles, null, query,
                        null, "ChannelChangedPosition asc");


                cursor = cursorLoader.loadInBackground();
            }
            int totalFavourite = cursor.getCount();
            Log.i("FAVORITE CHANNEL", "LIST " + totalFavourite);

            ChannelFromXML ch;
            if (cursor.moveToFirst()) {
                do {
                    ch = new ChannelFromXML();
                    ch.setIndex(cursor.getInt(cursor.getColumnIndex("_id")));
                    ch.setChannelName(cursor.getString(cursor
                            .getColumnIndex("ChannelName")));
                    ch.setChannelClass(cursor.getString(cursor
                            .getColumnIndex("ChannelClassName")));

                    ch.setChannelCommandID(cursor.getString(cursor
                            .getColumnIndex("ChannelCommandID")));

                    ch.setChannelIcon_url(cursor.getString(cursor.getColumnIndex("ChannelIconUrl")));


                    tempAdapter4Search.add(ch);

                    // Only the first row with a given name, in position order, reaches the grid
                    // and tempAdapter; rows BBC, CNN, BBC yield a grid of BBC, CNN.
                    if(!CheckChannelListForUnique(tempAdapter,ch.getChannelName()))
                    {
                            gridViewAdapter.add(ch);
                            tempAdapter.add(ch);
                    }


                } while (cursor.moveToNext());
            }

            cursor.close();
            // The adapter is attached only after it is filled, and then the progress indicator is
            // hidden.
            gridView.setAdapter(gridViewAdapter);
            progressLayout.setVisibility(View.GONE);


        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String searchCriteria = application.getContext().edSearch.getText().toString();
            int txtLength = searchCriteria.length();


            if (gridViewAdapter != null) {
                // Each edit rebuilds the visible list from the full tempAdapter, so deleting
                // characters brings back channels hidden earlier.
                gridViewAdapter.clear();

                for(int j=0;j<tempAdapter.getCount();j++)
                {
                    String text = tempAdapter.getItem(j).getChannelName().toString();

                    // Case-insensitive prefix match; the length check keeps substring from
                    // throwing on names shorter than the query. For example, "cn" matches "CNN",
                    // "cnnx" skips it, and empty text matches every name.
                    if (txtLength <= text.length() && searchCriteria
                            .equalsIgnoreCase(text
                                    .substring(0, txtLength)))
                    {
                        gridViewAdapter.add(tempAdapter.getItem(j));
                    }


                }

                gridViewAdapter.notifyDataSetChanged();
        }

    }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
        int count) {

        }
    };

}
