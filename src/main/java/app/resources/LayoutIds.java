/*
 * Holds fixed int identifiers, one per named layout, with values rising in declaration order
 * within 2131427359 to 2131427421, a range none of the other three classes here reaches.
 */
package app.resources;

/**
 * Each field is a compile-time constant, so code that reads one gets the number copied in when it
 * compiles and can use it as a switch case label; changing a value here leaves those callers on
 * the old number until they are rebuilt.
 */
public final class LayoutIds {

	public static final int bar_act=2131427359;
	public static final int bar_annot=2131427360;
	public static final int bar_cmd=2131427361;
	public static final int bar_find=2131427362;
	public static final int bar_seek=2131427363;
	public static final int bookmark_popup_menu=2131427364;
	public static final int bookmark_row=2131427365;
	/**
	 * Values are not consecutive across the class: bookmark_row is 2131427365 and this field
	 * 2131427372, so adding 1 to reach the next layout only works inside an unbroken run, such as
	 * the dlg_ fields up to dlg_text at 2131427383.
	 */
	public static final int dlg_annot_popup=2131427372;
	public static final int dlg_annot_prop_comm=2131427373;
	public static final int dlg_annot_prop_icon=2131427374;
	public static final int dlg_annot_prop_line=2131427375;
	public static final int dlg_annot_prop_markup=2131427376;
	public static final int dlg_annot_signature=2131427377;
	public static final int dlg_annot_signprop=2131427378;
	public static final int dlg_browser=2131427379;
	public static final int dlg_note=2131427380;
	public static final int dlg_outline=2131427381;
	public static final int dlg_pswd=2131427382;
	public static final int dlg_text=2131427383;
	public static final int item_outline=2131427391;
	public static final int item_page=2131427392;
	public static final int notification_action=2131427393;
	public static final int notification_action_tombstone=2131427394;
	public static final int notification_template_custom_big=2131427395;
	public static final int notification_template_icon_group=2131427396;
	public static final int notification_template_part_chronometer=2131427397;
	public static final int notification_template_part_time=2131427398;
	public static final int pdf_curl=2131427399;
	public static final int pdf_fragment=2131427400;
	public static final int pdf_gllayout=2131427401;
	public static final int pdf_layout=2131427402;
	public static final int pdf_nav=2131427403;
	public static final int pdf_pages=2131427404;
	/**
	 * The pop_ fields form one run of ten values, 2131427405 to 2131427414, so pop_annot + 9
	 * equals pop_view.
	 */
	public static final int pop_annot=2131427405;
	public static final int pop_color=2131427406;
	public static final int pop_combo=2131427407;
	public static final int pop_edit=2131427408;
	public static final int pop_icon_attach=2131427409;
	public static final int pop_icon_text=2131427410;
	public static final int pop_lhead=2131427411;
	public static final int pop_lstyle=2131427412;
	public static final int pop_more=2131427413;
	public static final int pop_view=2131427414;
	/**
	 * pdf_nav, thumb_view and signature_pad share their names with ViewIds fields but hold other
	 * numbers (here thumb_view is 2131427421, there 2131231067), so refer to them through the
	 * class name.
	 */
	public static final int signature_pad=2131427418;
	public static final int thumb_grid_view=2131427420;
	public static final int thumb_view=2131427421;
}
