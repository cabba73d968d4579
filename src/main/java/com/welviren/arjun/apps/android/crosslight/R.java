package com.welviren.arjun.apps.android.crosslight;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int crosslogo48=0x7f020000;
        public static final int crosspine=0x7f020001;
        public static final int lamp=0x7f020002;
        public static final int menu_about=0x7f020003;
        public static final int menu_lamp=0x7f020004;
        public static final int menu_neon=0x7f020005;
        public static final int menu_wood=0x7f020006;
    }
    public static final class id {
        public static final int about=0x7f060008;
        public static final int aboutScreen=0x7f060000;
        public static final int aboutText=0x7f060001;
        public static final int colors=0x7f060006;
        public static final int cross=0x7f060003;
        public static final int crossTypeGroup=0x7f060004;
        public static final int flashlight=0x7f060009;
        public static final int lamp=0x7f060002;
        public static final int miscGroup=0x7f060007;
        public static final int wood=0x7f060005;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int lamp=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f050000;
    }
    public static final class string {
        public static final int aboutContent=0x7f040000;
        public static final int app_name=0x7f040001;
    }
}
