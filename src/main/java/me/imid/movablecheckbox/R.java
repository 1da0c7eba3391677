package me.imid.movablecheckbox;

public final class R {

    public static final class attr {
        public static final int alphabeticShortcut = 2130772087;
        public static final int checkable = 2130772089;
        public static final int defaultValue = 2130772097;
        public static final int dependency = 2130772096;
        public static final int enabled = 2130772084;
        public static final int key = 2130772092;
        public static final int numericShortcut = 2130772088;
        public static final int order = 2130772094;
        public static final int orderingFromXml = 2130772091;
        public static final int persistent = 2130772085;
        public static final int selectable = 2130772090;
        public static final int shouldDisableView = 2130772098;
        public static final int summary = 2130772093;
        public static final int summaryOff = 2130772100;
        public static final int summaryOn = 2130772099;
        public static final int switch_button_title = 2130772083;
        public static final int titleCondensed = 2130772086;
        public static final int widgetLayout = 2130772095;
    }

    public static final class dimen {
        public static final int list_item_height = 2131296285;
        public static final int preference_icon_width = 2131296286;
        public static final int preference_margin = 2131296287;
        public static final int preference_widget_icon_width = 2131296288;
    }

    public static final class drawable {
        public static final int bottom = 2130837603;
        public static final int btn_pressed = 2130837606;
        public static final int btn_unpressed = 2130837607;
        public static final int frame = 2130837623;
        public static final int ic_launcher = 2130837625;
        public static final int mask = 2130837664;
    }

    public static final class id {
        public static final int checkbox = 2131230777;
        public static final int primary = 2131230856;
        public static final int summary = 2131230857;
        public static final int title = 2131230775;
        public static final int widget_frame = 2131230858;
    }

    public static final class layout {
        public static final int main = 2130903084;
        public static final int preference = 2130903091;
        public static final int preference_widget_checkbox = 2130903092;
    }

    public static final class string {
        public static final int app_name = 2131427343;
        public static final int hello = 2131427357;
    }

    public static final class xml {
        public static final int test4preference = 2131034112;
    }

    public static final class styleable {
        public static final int Preference_alphabeticShortcut = 4;
        public static final int Preference_checkable = 6;
        public static final int Preference_defaultValue = 14;
        public static final int Preference_dependency = 13;
        public static final int Preference_enabled = 1;
        public static final int Preference_key = 9;
        public static final int Preference_numericShortcut = 5;
        public static final int Preference_order = 11;
        public static final int Preference_orderingFromXml = 8;
        public static final int Preference_persistent = 2;
        public static final int Preference_selectable = 7;
        public static final int Preference_shouldDisableView = 15;
        public static final int Preference_summary = 10;
        public static final int Preference_summaryOff = 17;
        public static final int Preference_summaryOn = 16;
        public static final int Preference_switch_button_title = 0;
        public static final int Preference_titleCondensed = 3;
        public static final int Preference_widgetLayout = 12;
        public static final int[] Preference = {R.attr.switch_button_title, R.attr.enabled, R.attr.persistent, R.attr.titleCondensed, R.attr.alphabeticShortcut, R.attr.numericShortcut, R.attr.checkable, R.attr.selectable, R.attr.orderingFromXml, R.attr.key, R.attr.summary, R.attr.order, R.attr.widgetLayout, R.attr.dependency, R.attr.defaultValue, R.attr.shouldDisableView, R.attr.summaryOn, R.attr.summaryOff};
    }
}
