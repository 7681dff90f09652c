/*
 * Holds integer constants for view and layout resources, split by kind into two nested classes.
 * Each member is a static final int literal, so the compiler copies its value into every class
 * that reads it. A changed value reaches a caller only after that caller is recompiled. Within
 * each nested class the values rise strictly in declaration order with no repeats, and that order
 * matches the names sorted by character code.
 */
package com.torverex.bi.table;

/**
 * Apart from its two static nested classes it has no members, so reading a constant never needs an
 * instance.
 */
public final class ResourceIds {

    /**
     * Every ViewIds value starts with 0x7f08 and every LayoutIds value starts with 0x7f0a, so no
     * view constant equals a layout constant.
     */
    public static final class ViewIds {

        /**
         * The values are not contiguous: after 0x7f080007 the next is 0x7f08000a, so 0x7f080008
         * and 0x7f080009 match no constant in this class.
         */
        public static final int accessibility_hint = 0x7f080006 ;
        public static final int accessibility_role = 0x7f080007 ;
        /**
         * From action_bar to add the values run without gaps from 0x7f08000a to 0x7f08001d, twenty
         * names in a row; alertTitle then jumps to 0x7f080020.
         */
        public static final int action_bar = 0x7f08000a ;
        public static final int action_bar_activity_content = 0x7f08000b ;
        public static final int action_bar_container = 0x7f08000c ;
        public static final int action_bar_root = 0x7f08000d ;
        public static final int action_bar_spinner = 0x7f08000e ;
        public static final int action_bar_subtitle = 0x7f08000f ;
        public static final int action_bar_title = 0x7f080010 ;
        public static final int action_container = 0x7f080011 ;
        public static final int action_context_bar = 0x7f080012 ;
        public static final int action_divider = 0x7f080013 ;
        public static final int action_image = 0x7f080014 ;
        public static final int action_menu_divider = 0x7f080015 ;
        public static final int action_menu_presenter = 0x7f080016 ;
        public static final int action_mode_bar = 0x7f080017 ;
        public static final int action_mode_bar_stub = 0x7f080018 ;
        public static final int action_mode_close_button = 0x7f080019 ;
        public static final int action_text = 0x7f08001a ;
        public static final int actions = 0x7f08001b ;
        public static final int activity_chooser_view_content = 0x7f08001c ;
        public static final int add = 0x7f08001d ;
        public static final int alertTitle = 0x7f080020 ;
        public static final int async = 0x7f080025 ;
        public static final int blocking = 0x7f080028 ;
        public static final int bottom = 0x7f080029 ;
        public static final int buttonPanel = 0x7f08002a ;
        public static final int catalyst_redbox_title = 0x7f08002e ;
        public static final int center = 0x7f08002f ;
        public static final int centerCrop = 0x7f080030 ;
        public static final int centerInside = 0x7f080031 ;
        public static final int checkbox = 0x7f080036 ;
        public static final int choose_image = 0x7f080039 ;
        public static final int chronometer = 0x7f08003a ;
        public static final int contentPanel = 0x7f08003f ;
        public static final int custom = 0x7f080043 ;
        public static final int customPanel = 0x7f080044 ;
        public static final int decor_content_parent = 0x7f080046 ;
        public static final int default_activity_button = 0x7f080047 ;
        public static final int edit_query = 0x7f080050 ;
        public static final int end = 0x7f080053 ;
        public static final int expand_activities_button = 0x7f080058 ;
        public static final int expanded_menu = 0x7f080059 ;
        public static final int fitBottomStart = 0x7f08005d ;
        public static final int fitCenter = 0x7f08005e ;
        public static final int fitEnd = 0x7f08005f ;
        public static final int fitStart = 0x7f080060 ;
        public static final int fitXY = 0x7f080061 ;
        public static final int focusCrop = 0x7f080063 ;
        public static final int forever = 0x7f080064 ;
        public static final int fps_text = 0x7f080065 ;
        /**
         * After this value, 0x7f080066, the next is home at 0x7f080077, a step of 0x11 and the
         * widest gap in ViewIds.
         */
        public static final int fr_bi_table_tag_border = 0x7f080066 ;
        public static final int home = 0x7f080077 ;
        public static final int icon = 0x7f080079 ;
        public static final int icon_group = 0x7f08007a ;
        public static final int image = 0x7f08007d ;
        public static final int info = 0x7f08007f ;
        public static final int italic = 0x7f080080 ;
        public static final int item_touch_helper_previous_elevation = 0x7f080081 ;
        public static final int left = 0x7f080083 ;
        public static final int line1 = 0x7f080085 ;
        public static final int line3 = 0x7f080086 ;
        /**
         * Sorting is by character code, so a capital letter comes before the underscore: listMode
         * (0x7f080087) precedes list_item (0x7f080088).
         */
        public static final int listMode = 0x7f080087 ;
        public static final int list_item = 0x7f080088 ;
        public static final int message = 0x7f08008b ;
        public static final int multiply = 0x7f08008e ;
        public static final int none = 0x7f080093 ;
        public static final int normal = 0x7f080094 ;
        public static final int notification_background = 0x7f080095 ;
        public static final int notification_main_column = 0x7f080096 ;
        public static final int notification_main_column_container = 0x7f080097 ;
        public static final int parentPanel = 0x7f080099 ;
        public static final int progress_circular = 0x7f08009c ;
        public static final int progress_horizontal = 0x7f08009d ;
        public static final int radio = 0x7f08009e ;
        public static final int react_test_id = 0x7f08009f ;
        /**
         * From right at 0x7f0800a1 to rn_redbox_stack at 0x7f0800ad the values are consecutive,
         * thirteen names; screen then skips to 0x7f0800b1.
         */
        public static final int right = 0x7f0800a1 ;
        public static final int right_icon = 0x7f0800a2 ;
        public static final int right_side = 0x7f0800a3 ;
        public static final int rn_frame_file = 0x7f0800a4 ;
        public static final int rn_frame_method = 0x7f0800a5 ;
        public static final int rn_redbox_copy_button = 0x7f0800a6 ;
        public static final int rn_redbox_dismiss_button = 0x7f0800a7 ;
        public static final int rn_redbox_line_separator = 0x7f0800a8 ;
        public static final int rn_redbox_loading_indicator = 0x7f0800a9 ;
        public static final int rn_redbox_reload_button = 0x7f0800aa ;
        public static final int rn_redbox_report_button = 0x7f0800ab ;
        public static final int rn_redbox_report_label = 0x7f0800ac ;
        public static final int rn_redbox_stack = 0x7f0800ad ;
        public static final int screen = 0x7f0800b1 ;
        public static final int scrollIndicatorDown = 0x7f0800b3 ;
        public static final int scrollIndicatorUp = 0x7f0800b4 ;
        public static final int scrollView = 0x7f0800b5 ;
        /**
         * search_badge through shortcut run without gaps from 0x7f0800b8 to 0x7f0800c3, twelve
         * names, and spacer then jumps to 0x7f0800cc.
         */
        public static final int search_badge = 0x7f0800b8 ;
        public static final int search_bar = 0x7f0800b9 ;
        public static final int search_button = 0x7f0800ba ;
        public static final int search_close_btn = 0x7f0800bb ;
        public static final int search_edit_frame = 0x7f0800bc ;
        public static final int search_go_btn = 0x7f0800bd ;
        public static final int search_mag_icon = 0x7f0800be ;
        public static final int search_plate = 0x7f0800bf ;
        public static final int search_src_text = 0x7f0800c0 ;
        public static final int search_voice_btn = 0x7f0800c1 ;
        public static final int select_dialog_listview = 0x7f0800c2 ;
        public static final int shortcut = 0x7f0800c3 ;
        public static final int spacer = 0x7f0800cc ;
        public static final int split_action_bar = 0x7f0800ce ;
        public static final int src_atop = 0x7f0800cf ;
        public static final int src_in = 0x7f0800d0 ;
        public static final int src_over = 0x7f0800d1 ;
        public static final int start = 0x7f0800d3 ;
        public static final int submenuarrow = 0x7f0800d5 ;
        public static final int submit_area = 0x7f0800d6 ;
        /**
         * tabMode through textSpacerNoTitle are consecutive from 0x7f0800d7 to 0x7f0800de, eight
         * names; time resumes at 0x7f0800e5.
         */
        public static final int tabMode = 0x7f0800d7 ;
        public static final int tag_native_root_help_id = 0x7f0800d8 ;
        public static final int tag_transition_group = 0x7f0800d9 ;
        public static final int take_photo = 0x7f0800da ;
        public static final int text = 0x7f0800db ;
        public static final int text2 = 0x7f0800dc ;
        public static final int textSpacerNoButtons = 0x7f0800dd ;
        public static final int textSpacerNoTitle = 0x7f0800de ;
        public static final int time = 0x7f0800e5 ;
        public static final int title = 0x7f0800e6 ;
        public static final int titleDividerNoCustom = 0x7f0800e7 ;
        public static final int title_template = 0x7f0800e8 ;
        public static final int top = 0x7f0800e9 ;
        public static final int topPanel = 0x7f0800ea ;
        public static final int uniform = 0x7f0800f1 ;
        public static final int up = 0x7f0800f2 ;
        /**
         * 0x7f0800fb to 0x7f0800fd match no name before wrap_content, whose 0x7f0800fe is the
         * largest ViewIds value and still below the smallest LayoutIds value.
         */
        public static final int view_tag_instance_handle = 0x7f0800f9 ;
        public static final int view_tag_native_id = 0x7f0800fa ;
        public static final int wrap_content = 0x7f0800fe ;
    }

    /**
     * Like ViewIds, these values rise in name order with no repeats, starting at 0x7f0a0000.
     */
    public static final class LayoutIds {

        /**
         * The abc_ names fill 0x7f0a0000 to 0x7f0a001a without gaps, twenty-seven in a row.
         * dev_loading_view then jumps to 0x7f0a002d, leaving 0x7f0a001b to 0x7f0a002c unmatched.
         */
        public static final int abc_action_bar_title_item = 0x7f0a0000 ;
        public static final int abc_action_bar_up_container = 0x7f0a0001 ;
        public static final int abc_action_menu_item_layout = 0x7f0a0002 ;
        public static final int abc_action_menu_layout = 0x7f0a0003 ;
        public static final int abc_action_mode_bar = 0x7f0a0004 ;
        public static final int abc_action_mode_close_item_material = 0x7f0a0005 ;
        public static final int abc_activity_chooser_view = 0x7f0a0006 ;
        public static final int abc_activity_chooser_view_list_item = 0x7f0a0007 ;
        public static final int abc_alert_dialog_button_bar_material = 0x7f0a0008 ;
        public static final int abc_alert_dialog_material = 0x7f0a0009 ;
        public static final int abc_alert_dialog_title_material = 0x7f0a000a ;
        public static final int abc_dialog_title_material = 0x7f0a000b ;
        public static final int abc_expanded_menu_layout = 0x7f0a000c ;
        public static final int abc_list_menu_item_checkbox = 0x7f0a000d ;
        public static final int abc_list_menu_item_icon = 0x7f0a000e ;
        public static final int abc_list_menu_item_layout = 0x7f0a000f ;
        public static final int abc_list_menu_item_radio = 0x7f0a0010 ;
        public static final int abc_popup_menu_header_item_layout = 0x7f0a0011 ;
        public static final int abc_popup_menu_item_layout = 0x7f0a0012 ;
        public static final int abc_screen_content_include = 0x7f0a0013 ;
        public static final int abc_screen_simple = 0x7f0a0014 ;
        public static final int abc_screen_simple_overlay_action_mode = 0x7f0a0015 ;
        public static final int abc_screen_toolbar = 0x7f0a0016 ;
        public static final int abc_search_dropdown_item_icons_2line = 0x7f0a0017 ;
        public static final int abc_search_view = 0x7f0a0018 ;
        public static final int abc_select_dialog_material = 0x7f0a0019 ;
        public static final int abc_tooltip = 0x7f0a001a ;
        public static final int dev_loading_view = 0x7f0a002d ;
        public static final int fps_view = 0x7f0a002e ;
        /**
         * The three fr_bi_table layouts are consecutive, 0x7f0a002f to 0x7f0a0031, and
         * notification_action follows at 0x7f0a003d.
         */
        public static final int fr_bi_table_cell_view = 0x7f0a002f ;
        public static final int fr_bi_table_image_cell_view = 0x7f0a0030 ;
        public static final int fr_bi_table_view = 0x7f0a0031 ;
        public static final int notification_action = 0x7f0a003d ;
        public static final int notification_action_tombstone = 0x7f0a003e ;
        public static final int notification_template_custom_big = 0x7f0a0045 ;
        public static final int notification_template_icon_group = 0x7f0a0046 ;
        public static final int notification_template_part_chronometer = 0x7f0a004a ;
        public static final int notification_template_part_time = 0x7f0a004b ;
        /**
         * From redbox_item_frame to the end of the class the values are consecutive, 0x7f0a004c to
         * 0x7f0a0053.
         */
        public static final int redbox_item_frame = 0x7f0a004c ;
        public static final int redbox_item_title = 0x7f0a004d ;
        public static final int redbox_view = 0x7f0a004e ;
        public static final int select_dialog_item_material = 0x7f0a004f ;
        public static final int select_dialog_multichoice_material = 0x7f0a0050 ;
        public static final int select_dialog_singlechoice_material = 0x7f0a0051 ;
        public static final int select_image_dialog = 0x7f0a0052 ;
        public static final int support_simple_spinner_dropdown_item = 0x7f0a0053 ;
    }
}
