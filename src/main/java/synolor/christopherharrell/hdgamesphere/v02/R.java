package synolor.christopherharrell.hdgamesphere.v02;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int bitmap_url=0x7f050000;
        /**  The duration_value array contains the length of each video in total seconds. 
         */
        public static final int duration_value=0x7f050001;
        /**  The video_id array contains the Video ID of each video, 
         * used to open the video in YouTube.
         */
        public static final int video_id=0x7f050002;
        public static final int box_value=0x7f050003;
        /**  The view_count array contains how many views each video has. 
         */
        public static final int view_count=0x7f050004;
        /**  The upload_titles array contains the video titles. 
         */
        public static final int upload_titles=0x7f050005;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int partly_cloudy=0x7f020002;
        public static final int smoke_mushroom_half=0x7f020003;
        public static final int thumb_1=0x7f020004;
        public static final int thumb_10=0x7f02000d;
        public static final int thumb_2=0x7f020005;
        public static final int thumb_3=0x7f020006;
        public static final int thumb_4=0x7f020007;
        public static final int thumb_5=0x7f020008;
        public static final int thumb_6=0x7f020009;
        public static final int thumb_7=0x7f02000a;
        public static final int thumb_8=0x7f02000b;
        public static final int thumb_9=0x7f02000c;
    }
    public static final class id {
        public static final int appHeader=0x7f080001;
        public static final int label=0x7f080005;
        public static final int linearLayout1=0x7f080003;
        public static final int linearLayout2=0x7f080000;
        public static final int settings=0x7f080006;
        public static final int textView2=0x7f080002;
        public static final int thumbnailView=0x7f080004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int preferences=0x7f030001;
        public static final int row_view=0x7f030002;
    }
    public static final class menu {
        public static final int optionsmenu=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int app_title=0x7f060002;
        public static final int hello=0x7f060000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
