package jp.co.ralsafen.nsdev.colorpickerlibrary;

public final class R {
    private R() {}

    public static final class string {
        public static final int CPL_msg_cancel=2131755023;
        public static final int CPL_msg_ok=2131755024;
        
        private string() {
        // No instances.
        }
    }

    public static final class layout {
        public static final int nsdev_color_line=2131492963;
    public static final int nsdev_colorpicker=2131492964;
    
    private layout() {
        // No instances.
    }
}

public static final class id {
    public static final int btn_cancel=2131296341;
    public static final int btn_ok=2131296343;
    public static final int ll_color_main=2131296500;
    public static final int ll_color_sub=2131296501;
    public static final int lv_color=2131296513;
    public static final int mainLayout=2131296515;
    public static final int textView2=2131296678;
    public static final int tv_new_color=2131296707;
    public static final int tv_old_color=2131296709;
     public static final int tv_title=2131296719;
    
    private id() {
        // No instances.
    }
}

public static final class drawable {
    public static final int next=2131230945;
    public static final int tpl_btn_bg=2131231024;
    public static final int tpl_btn_bg2=2131231025;
    
    private drawable() {
        // No instances.
    }
}

public static final class color {
    public static final int CPL_TPL_black=2131099658;
    public static final int CPL_TPL_white=2131099659;
    public static final int CPL_tpl_bg_center=2131099660;
    public static final int CPL_tpl_bg_center_dark=2131099661;
    public static final int CPL_tpl_bg_center_light=2131099662;
    public static final int CPL_tpl_bg_end=2131099663;
    public static final int CPL_tpl_bg_end_dark=2131099664;
    public static final int CPL_tpl_bg_end_light=2131099665;
    public static final int CPL_tpl_bg_start=2131099666;
    public static final int CPL_tpl_bg_start_dark=2131099667;
    public static final int CPL_tpl_bg_start_light=2131099668;
    public static final int CPL_tpl_btn_bg_center=2131099669;
    public static final int CPL_tpl_btn_bg_center_dark=2131099670;
    public static final int CPL_tpl_btn_bg_center_light=2131099671;
    public static final int CPL_tpl_btn_bg_center_pushed=2131099672;
    public static final int CPL_tpl_btn_bg_end=2131099673;
    public static final int CPL_tpl_btn_bg_end_dark=2131099674;
    public static final int CPL_tpl_btn_bg_end_light=2131099675;
    public static final int CPL_tpl_btn_bg_end_pushed=2131099676;
    public static final int CPL_tpl_btn_bg_start=2131099677;
    public static final int CPL_tpl_btn_bg_start_dark=2131099678;
    public static final int CPL_tpl_btn_bg_start_light=2131099679;
    public static final int CPL_tpl_btn_bg_start_pushed=2131099680;
    public static final int CPL_tpl_btn_text_color=2131099681;
    public static final int CPL_tpl_main_bg_color=2131099682;
    
    private color() {
        // No instances.
    }
}

public static final class array {
    public static final int CPL_nsdev_color125=2130903041;
    public static final int CPL_nsdev_color15=2130903042;
    public static final int CPL_nsdev_color27=2130903043;
    public static final int CPL_nsdev_color27a=2130903044;
    public static final int CPL_nsdev_color8=2130903045;
    
    private array() {
        // No instances.
    }
}

}
