/*
 * Collects the shared constants: preference key strings, activity request codes, timer and colour
 * tables, background image names, the sound host and the two row-type codes. The code shown here
 * uses only the row-type codes. The adapter uses those codes as Android view types. The activity
 * matches the host string in its own download URLs.
 */
package dortavik.jindk.com.dortavik;

public class Constants {

    public static final String DEFAULTLIGHTTYPE = "DefaultLightType";
    public static final String DEFAULTLIGHTSELECTINDEX = "DefaultLightSelectIndex";
    public static final String DEFAULTLIGHTSELECTOFFSET = "DefaultLightSelectOffset";
    public static final String CUSTOMCOLOR = "CustomColor";
    public static final String CUSTOMBRIGHTNESS = "CustomBrightness";
    public static final String CUSTOMTIMEINDEX = "CustomTimeIndex";
    public static final String CUSTOMTIMECOUNT = "CustomTimeCount";

    public static final String APPNAME = "NightLight";
    public static final String APPID = "YOUR_APP_ID";

    public static final int REQUEST_SETTING_CODE = 1;
    public static final int REQUEST_TIMMING_CODE = 2;
    public static final int REQUEST_SETTING_COLOR_CODE = 3;
    public static final int REQUEST_MUSIC_CODE = 4;

    public static final int[] SETTING_TIMER_ARRAY = {0,1,2,3,4,5,10,20,30,40,50,60,120,180,240,300,360,420,480,540,600,-1};

    public static final String[] SETTING_COLOR_Array = {"#0000FF","#A52A2A","#00FFFF","#008000","#DA70D6","#FFA500","#800080","#FF0000","#000000","#FFFF00"
            ,"#FFFFFF"};

    public static final String[] LiveImageArray = {
        "lbg1",
        "lbg2",
        "lbg3",
        "lbg4",
        "lbg5",
        "lbg6",
        "lbg7",
        "lbg8",
        "lbg9",
        "lbg10",
        "lbg11",
        "lbg12",
        "lbg13",
        "lbg14",
        "lbg15",
        "lbg16",
        "lbg17",
        "lbg18",
        "lbg19",
        "lbg20",
        };

    /**
     * LightMusicActivity writes this same host as a literal in each download URL instead of
     * reading this field, so changing the host here alone does not change where sounds are fetched
     * from.
     */
    public static final String RemoteDownloadHost = "http://music-host.example";
    /**
     * These two values are returned from LightMusicListAdapter.getItemViewType, and
     * getViewTypeCount returns 2. They must therefore stay 0 and 1, the only view types a two-type
     * adapter accepts.
     */
    public static final int LIST_TYPE_ITEM = 0;
    public static final int LIST_TYPE_HEADER = 1;
}
