/*
 * Defines a_2, a table of named int constants nested in j, with no methods, state or behaviour of
 * its own. Each field is static final and set from a literal, so Java treats it as a compile-time
 * constant and inlines the value into code that reads it. Editing a value here therefore does not
 * reach classes already compiled against the old one.
 */
package androidx.j;

public final class j {
	public static final class a_2 {
		/**
		 * Names run in alphabetical order and the values rise with them, each one distinct, so a
		 * value found at run time maps back to one name only.
		 */
		public static final int action_container = 2131296306;
		public static final int action_divider = 2131296308;
		public static final int action_image = 2131296309;
		public static final int action_text = 2131296315;
		public static final int actions = 2131296316;
		public static final int async = 2131296338;
		public static final int blocking = 2131296341;
		public static final int chronometer = 2131296375;
		public static final int forever = 2131296444;
		public static final int ghost_view = 2131296446;
		public static final int icon = 2131296450;
		public static final int icon_group = 2131296451;
		public static final int info = 2131296461;
		public static final int italic = 2131296462;
		public static final int line1 = 2131296482;
		public static final int line3 = 2131296483;
		public static final int normal = 2131296554;
		public static final int notification_background = 2131296555;
		public static final int notification_main_column = 2131296556;
		public static final int notification_main_column_container = 2131296557;
		public static final int parent_matrix = 2131296570;
		public static final int right_icon = 2131296587;
		public static final int right_side = 2131296588;
		public static final int save_image_matrix = 2131296602;
		public static final int save_non_transition_alpha = 2131296603;
		public static final int save_scale_type = 2131296604;
		public static final int tag_transition_group = 2131296656;
		public static final int tag_unhandled_key_event_manager = 2131296657;
		public static final int tag_unhandled_key_listeners = 2131296658;
		public static final int text = 2131296659;
		public static final int text2 = 2131296660;
		public static final int time = 2131296677;
		public static final int title = 2131296678;
		public static final int transition_current_scene = 2131296692;
		public static final int transition_layout_save = 2131296693;
		public static final int transition_position = 2131296694;
		public static final int transition_scene_layoutid_cache = 2131296695;
		public static final int transition_transform = 2131296696;
	}
}
