/*
 * Lists fixed int identifiers for named text entries, with values rising in declaration order
 * within 2131689499 to 2131689677, a range kept apart from the other three classes here.
 */
package app.resources;

public final class StringIds {

	/**
	 * Each value is a compile-time constant copied into the code that uses it; since no two fields
	 * here share a value, a switch using any of these names as case labels compiles without
	 * duplicate labels.
	 */
	public static final int about=2131689499;
	/**
	 * Numbers skip inside the list: about is 2131689499 and advance 2131689501, so no field here
	 * holds 2131689500 and stepping an id by one can land on an undeclared value.
	 */
	public static final int advance=2131689501;
	public static final int alpha=2131689502;
	public static final int annot_color=2131689503;
	public static final int annot_edit=2131689504;
	public static final int annot_lock=2131689505;
	public static final int annot_perform=2131689506;
	public static final int annot_property=2131689507;
	public static final int annot_remove=2131689508;
	public static final int annotation_failed=2131689509;
	public static final int app_name=2131689510;
	public static final int bookmark_add=2131689511;
	public static final int bookmark_already_added=2131689512;
	public static final int bookmark_error=2131689513;
	public static final int bookmark_label=2131689514;
	public static final int bookmark_remove_error=2131689515;
	public static final int bookmark_show=2131689516;
	public static final int bookmark_success=2131689517;
	public static final int bookmarks=2131689518;
	public static final int browse_open_file=2131689519;
	public static final int cancel=2131689522;
	public static final int cannot_write_or_encrypted=2131689523;
	public static final int catalog_not_found=2131689524;
	public static final int clear=2131689527;
	public static final int confirm=2131689539;
	public static final int copy_text=2131689541;
	public static final int copy_text_to_clipboard=2131689542;
	public static final int create_pdf=2131689543;
	public static final int curl=2131689544;
	public static final int curl_pages=2131689545;
	/**
	 * delete, icon, print, save and share also exist in ViewIds with unrelated numbers;
	 * static-importing both classes on demand and then using such a simple name is ambiguous and
	 * will not compile, so write StringIds.delete and so on.
	 */
	public static final int delete=2131689546;
	public static final int delete_signature_message=2131689547;
	public static final int dual_page=2131689550;
	public static final int edit_catalog_failed=2131689551;
	public static final int exiting=2131689559;
	/**
	 * The five failed_ fields run without a gap from 2131689560 to 2131689564, and the next value,
	 * 2131689565, is file_not_exist, so failed_encryption + 5 already leaves the failed_ group.
	 */
	public static final int failed_encryption=2131689560;
	public static final int failed_invalid_format=2131689561;
	public static final int failed_invalid_password=2131689562;
	public static final int failed_invalid_path=2131689563;
	public static final int failed_unknown=2131689564;
	public static final int file_not_exist=2131689565;
	public static final int file_not_exist_error=2131689566;
	public static final int file_not_opened=2131689567;
	public static final int fill_color=2131689568;
	public static final int highlight_texts=2131689569;
	public static final int horizontal=2131689570;
	public static final int icon=2131689571;
	public static final int input_password=2131689572;
	public static final int javascript=2131689573;
	public static final int line_color=2131689574;
	public static final int line_end=2131689575;
	public static final int line_start=2131689576;
	public static final int line_style=2131689577;
	public static final int line_width=2131689578;
	public static final int loading=2131689579;
	public static final int loading_pdf=2131689580;
	public static final int no=2131689599;
	public static final int no_bookmarks=2131689600;
	public static final int no_more_found=2131689601;
	public static final int no_more_redo=2131689602;
	public static final int no_more_undo=2131689603;
	public static final int no_pdf_outlines=2131689604;
	public static final int no_search_reflow=2131689605;
	public static final int note_content=2131689606;
	public static final int note_subject=2131689607;
	public static final int note_text=2131689608;
	public static final int ok=2131689617;
	public static final int open_asset=2131689618;
	public static final int open_http=2131689619;
	public static final int open_sdcard=2131689620;
	public static final int page_change_block=2131689626;
	public static final int pages_list=2131689628;
	public static final int pdf_outline=2131689630;
	public static final int pdf_print_calculation_failed=2131689631;
	public static final int pdf_print_not_available=2131689632;
	public static final int pdf_share_not_available=2131689633;
	public static final int please_wait=2131689635;
	public static final int print=2131689637;
	public static final int process_selected_text=2131689638;
	public static final int read_only_annotation=2131689639;
	public static final int reflow=2131689640;
	public static final int save=2131689641;
	public static final int save_msg=2131689642;
	public static final int saved_message=2131689643;
	public static final int share=2131689645;
	public static final int show_password=2131689646;
	public static final int simple_open_gl=2131689647;
	public static final int single_page=2131689648;
	public static final int squiggly=2131689649;
	public static final int status_bar_notification_info_overflow=2131689650;
	public static final int strikeout=2131689651;
	public static final int thumbnail_creation_running=2131689655;
	public static final int todo_3d=2131689664;
	public static final int todo_attachment=2131689665;
	public static final int todo_java_script=2131689666;
	public static final int todo_open_url=2131689667;
	public static final int todo_play_movie=2131689668;
	public static final int todo_play_sound=2131689669;
	public static final int underline=2131689670;
	/**
	 * using_RGB_4444 and using_RGB_565 are adjacent at 2131689672 and 2131689673, while
	 * 2131689671, between underline and this field, is not declared.
	 */
	public static final int using_RGB_4444=2131689672;
	public static final int using_RGB_565=2131689673;
	public static final int vertical=2131689674;
	public static final int view_pager=2131689675;
	public static final int warning=2131689676;
	/**
	 * yes holds the highest value in the class, 2131689677, and about the lowest, 2131689499, so a
	 * range test for ids from this class needs both as its bounds, and even inside them some
	 * numbers are unused by any field.
	 */
	public static final int yes=2131689677;
}
