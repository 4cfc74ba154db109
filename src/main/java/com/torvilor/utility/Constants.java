/*
 * Shared static values for the remote. They cover channel names, the current UI selection, numeric
 * command codes for navigation, playback and colour keys, and a builder for the HTTP command
 * request sent to a host. All fields except the developer flag are non-final, so any class can
 * reassign them and every later reader sees the new value.
 */
package com.torvilor.utility;

public class Constants {

    /**
     * -1 stands for no fragment position selected.
     */
    public static int selectedFragmentPosition = -1;

    public static String[] channelName = {"Netflix", "VuduHD", "HuluPlus", "VuduApps", "YouTube", "Pandora",
                                            "Rhapsody","CinemaNow", "FilmFresh", "YuppTV", "Databazaar", "TED",
                                            "SpiritClips", "TVMia", "Picasa", "Flickr", "Facebook", "Flingo",
                                            "Revision3", "Crunchyroll", "Twitter", "Engadget", "TMZ", "ForaTV",
                                            "TVGuide", "KoldcastTV", "TheWB", "Breakcom", "NASA360", "Showtime",
                                            "KTVU", "WhiteHouse", "GTChannel", "Noisevox", "SingingFool",
                                            "Kiro", "CollegeHumor", "NylonTV","WPT", "LiveSocket", "FordModels",
                                            "Etsy","GigaomTV", "FunnyOrDie", "Fashion","G4", "MLB", "Surf",
                                            "CNN", "CNBC", "PBS", "Foxnews", "CnetHD", "Discovery", "DWWorld",
                                            "HBO", "HBP", "ISkateBoard", "iVid", "LeMonde", "MTB", "MTVBuzz",
                                            "NewYorker", "SchweizerFernsehen", "Tagesschau", "TechPodcasts",
                                            "ThaiBody", "UEFA", "WDR", "ZDF", "AFL", "BammTV", "CEA", "Fitness",
                                            "FormulaDrift", "Fred", "And1", "Transworld", "AboutFood",
                                            "AboutOlympics", "WarrenMiller", "SplashNews", "AboutExercise",
                                            "Boston", "FieldStream", "OutdoorLife", "Yachting", "ShopNBC", "WKNTV",
                                            "Tunein", "AE", "Lifetime", "History", "WillowTV", "myTV", "RBox",
                                            "BomTV", "NexTV"};

    /**
     * Names the channel list currently chosen and starts as "mychannels".
     */
    public static String selectedList = "mychannels";

    /**
     * Each code is sent as the argument of a command. They are plain numbers rather than an enum,
     * so nothing checks that a value is one of these.
     */
    public static short CHANNEL_COMMAND_UP = 3;
    public static short CHANNEL_COMMAND_LEFT = 1;
    public static short CHANNEL_COMMAND_SELECT = 7;
    public static short CHANNEL_COMMAND_DOWN = 4;
    public static short CHANNEL_COMMAND_RIGHT = 2;

    public static short CHANNEL_COMMAND_BACK = 10;
    public static short CHANNEL_COMMAND_MENU = 19;
    public static short CHANNEL_COMMAND_HOME = 18;
    public static short CHANNEL_COMMAND_REVERSE = 17;
    public static short CHANNEL_COMMAND_PLAY = 63;
    public static short CHANNEL_COMMAND_FORWARD = 16;
    public static short CHANNEL_COMMAND_SKIP_MINUS = 15;
    public static short CHANNEL_COMMAND_PAUSE = 12;
    public static short CHANNEL_COMMAND_SKIP_PLUS = 14;
    public static short CHANNEL_COMMAND_RED_KEY = 215;
    public static short CHANNEL_COMMAND_GREEN_KEY = 216;
    public static short CHANNEL_COMMAND_YELLOW_KEY = 217;
    public static short CHANNEL_COMMAND_BLUE_KEY = 218;
    public static short CHANNEL_COMMAND_STOP = 13;

    public static short CHANNEL_COMMAND_VOLUME_UP = 88;
    public static short CHANNEL_COMMAND_VOLUME_DOWN = 89;

    /**
     * The order here differs from the declaration order: RIGHT comes before DOWN, PAUSE before
     * FORWARD, and STOP before SKIP_PLUS. Code that indexes this array by position therefore
     * depends on this exact order. PLAY, VOLUME_UP and VOLUME_DOWN are not included. The values
     * are copied when the class initializes, so reassigning a code field later does not change
     * this array.
     */
    public static short[] CHANNEL_COMMAND_ACTION = {  CHANNEL_COMMAND_UP, CHANNEL_COMMAND_LEFT,
                                                      CHANNEL_COMMAND_SELECT, CHANNEL_COMMAND_RIGHT,
                                                      CHANNEL_COMMAND_DOWN, CHANNEL_COMMAND_BACK,
                                                      CHANNEL_COMMAND_MENU, CHANNEL_COMMAND_HOME,
                                                      CHANNEL_COMMAND_REVERSE, CHANNEL_COMMAND_PAUSE,
                                                      CHANNEL_COMMAND_FORWARD, CHANNEL_COMMAND_SKIP_MINUS,
                                                      CHANNEL_COMMAND_STOP,CHANNEL_COMMAND_SKIP_PLUS,
                                                      CHANNEL_COMMAND_RED_KEY, CHANNEL_COMMAND_GREEN_KEY,
                                                      CHANNEL_COMMAND_YELLOW_KEY, CHANNEL_COMMAND_BLUE_KEY};

    /**
     * Joins the parts with no escaping on port 8080. For example, hostIP "h", method "Cmd" and ID
     * "7" give h:8080/xbmcCmds/xbmcHttp?command=Cmd(7) after the scheme, and a null argument
     * becomes the text "null".
     */
    public static String xbmcRequestURL(String hostIP, String commandMethod, String channelCommandID) {
        return "http://" + hostIP + ":8080/xbmcCmds/xbmcHttp?command=" + commandMethod + "(" + channelCommandID + ")";
    }

    public static class Config {
        /**
         * A compile-time constant, false here, so every test of it takes the same branch on every
         * run.
         */
        public static final boolean DEVELOPER_MODE = false;
    }
}
