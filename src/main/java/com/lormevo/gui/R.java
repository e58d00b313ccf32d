package com.lormevo.gui;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static final int transition_backward_current=2130771992;
        public static final int transition_backward_next=2130771993;
        public static final int transition_do_nothing=2130771994;
        public static final int transition_fade_in=2130771995;
        public static final int transition_fade_out=2130771996;
        public static final int transition_forward_current=2130771997;
        public static final int transition_forward_next=2130771998;
        public static final int transition_forward_next_fast=2130771999;
        public static final int transition_half_fade_in=2130772000;
        public static final int transition_half_fade_out=2130772001;
        public static final int transition_hide_popup=2130772002;
        public static final int transition_listview_row=2130772003;
        public static final int transition_show_popup=2130772004;
    }
    public static final class drawable {
        private drawable() {}
        public static final int ic_launcher=2131099777;
    }
    public static final class id {
        private id() {}
        public static final int inner_layout=2131165290;
        public static final int layout_parent=2131165292;
        public static final int scrollView=2131165317;
    }
    public static final class layout {
        private layout() {}
        public static final int layout_generic=2131361824;
        public static final int layout_generic_vertical_scrollview=2131361825;
    }
}
