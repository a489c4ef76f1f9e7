package cm.pass.sdk;

public final class R
{

    public static final class anim
    {

        public static int umcsdk_anim_loading = 0x7f010080;
        private anim()
        {
        }

    }

    public static final class drawable
    {

        public static int umcsdk_check_image = 0x7f080d1b;
        public static int umcsdk_dialog_loading = 0x7f080d1c;
        public static int umcsdk_loading = 0x7f080d1d;
        public static int umcsdk_login_btn_bg = 0x7f080d1e;
        public static int umcsdk_login_btn_normal = 0x7f080d1f;
        public static int umcsdk_login_btn_press = 0x7f080d20;
        public static int umcsdk_login_btn_unable = 0x7f080d21;
        public static int umcsdk_return_bg = 0x7f080d22;
        public static int umcsdk_uncheck_image = 0x7f080d23;
        private drawable()
        {
        }

    }

}
