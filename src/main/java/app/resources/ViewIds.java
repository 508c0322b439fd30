/*
 * Gathers fixed int identifiers for named views and tags, with values rising in declaration order
 * from 2131230766 to 2131231146, a range that overlaps none of the other three classes here, so an
 * equality test against a value from another of those classes can never match by accident.
 */
package app.resources;

/**
 * No two fields here share a value, so each number maps back to exactly one name and any subset of
 * these fields can serve as switch case labels together.
 */
public final class ViewIds {

	public static final int action_container=2131230766;
	public static final int action_divider=2131230770;
	public static final int action_image=2131230771;
	public static final int action_text=2131230782;
	public static final int actions=2131230784;
	public static final int actual_content=2131230786;
	public static final int add_bookmark=2131230788;
	public static final int add_bookmark_icon=2131230789;
	public static final int annot_combo=2131230792;
	public static final int annot_text=2131230793;
	public static final int async=2131230794;
	public static final int bar_top=2131230795;
	public static final int blocking=2131230797;
	public static final int bottom=2131230803;
	/**
	 * The btn_ fields form one run of 37 consecutive values, btn_annot at 2131230804 through
	 * btn_view at 2131230840; buttons_container at 2131230842 is outside it, since 2131230841 is
	 * skipped.
	 */
	public static final int btn_annot=2131230804;
	public static final int btn_annot_edit=2131230805;
	public static final int btn_annot_editbox=2131230806;
	public static final int btn_annot_ink=2131230807;
	public static final int btn_annot_line=2131230808;
	public static final int btn_annot_note=2131230809;
	public static final int btn_annot_oval=2131230810;
	public static final int btn_annot_perform=2131230811;
	public static final int btn_annot_polygon=2131230812;
	public static final int btn_annot_polyline=2131230813;
	public static final int btn_annot_property=2131230814;
	public static final int btn_annot_rect=2131230815;
	public static final int btn_annot_remove=2131230816;
	public static final int btn_annot_stamp=2131230817;
	public static final int btn_back=2131230818;
	public static final int btn_browser=2131230819;
	public static final int btn_cancel=2131230820;
	public static final int btn_edit=2131230821;
	public static final int btn_fcolor=2131230822;
	public static final int btn_find=2131230823;
	public static final int btn_goto=2131230824;
	public static final int btn_icon=2131230825;
	public static final int btn_lcolor=2131230826;
	public static final int btn_left=2131230827;
	public static final int btn_lhead1=2131230828;
	public static final int btn_lhead2=2131230829;
	public static final int btn_lstyle=2131230830;
	public static final int btn_more=2131230831;
	public static final int btn_ok=2131230832;
	public static final int btn_outline=2131230833;
	public static final int btn_perform=2131230834;
	public static final int btn_redo=2131230835;
	public static final int btn_remove=2131230836;
	public static final int btn_right=2131230837;
	public static final int btn_select=2131230838;
	public static final int btn_undo=2131230839;
	public static final int btn_view=2131230840;
	public static final int buttons_container=2131230842;
	public static final int chk_lock=2131230868;
	public static final int chk_show=2131230869;
	public static final int chronometer=2131230870;
	public static final int clear_button=2131230871;
	public static final int curl_view=2131230878;
	/**
	 * delete, icon, print, save and share also name StringIds fields with different numbers (here
	 * delete is 2131230883, there 2131689546); passing one where the other is expected still
	 * compiles because both are plain int, so the class name has to be checked by eye.
	 */
	public static final int delete=2131230883;
	public static final int dlg_input=2131230886;
	public static final int dlg_show_note=2131230887;
	public static final int edit_lwidth=2131230889;
	public static final int edit_pages=2131230890;
	public static final int edit_pages_icon=2131230891;
	public static final int edit_path=2131230892;
	public static final int edit_pswd=2131230893;
	public static final int end=2131230895;
	public static final int fb_view=2131230898;
	public static final int forever=2131230899;
	public static final int horz=2131230903;
	public static final int icon=2131230904;
	public static final int icon_group=2131230905;
	/**
	 * imageView1 to imageView3 are consecutive, 2131230908 to 2131230910, and img_00 continues
	 * directly at 2131230911.
	 */
	public static final int imageView1=2131230908;
	public static final int imageView2=2131230909;
	public static final int imageView3=2131230910;
	/**
	 * img_00 through img_15 are sixteen consecutive values, so img_00 + i gives the field for
	 * index i when i is 0 to 15; at i = 16 the sum is 2131230927, which is img_delete, so code
	 * computing these ids must bound the index itself.
	 */
	public static final int img_00=2131230911;
	public static final int img_01=2131230912;
	public static final int img_02=2131230913;
	public static final int img_03=2131230914;
	public static final int img_04=2131230915;
	public static final int img_05=2131230916;
	public static final int img_06=2131230917;
	public static final int img_07=2131230918;
	public static final int img_08=2131230919;
	public static final int img_09=2131230920;
	public static final int img_10=2131230921;
	public static final int img_11=2131230922;
	public static final int img_12=2131230923;
	public static final int img_13=2131230924;
	public static final int img_14=2131230925;
	public static final int img_15=2131230926;
	public static final int img_delete=2131230927;
	public static final int img_page=2131230928;
	public static final int img_rotate=2131230929;
	public static final int info=2131230930;
	public static final int italic=2131230931;
	public static final int lab_content=2131230933;
	public static final int lab_page=2131230934;
	public static final int lab_subj=2131230935;
	public static final int label=2131230936;
	public static final int lay_root=2131230937;
	public static final int line1=2131230938;
	public static final int line3=2131230939;
	public static final int lst_outline=2131230946;
	public static final int none=2131230964;
	public static final int normal=2131230965;
	public static final int notification_background=2131230966;
	public static final int notification_main_column=2131230967;
	public static final int notification_main_column_container=2131230968;
	/**
	 * pdf_nav, thumb_view and signature_pad here differ from the LayoutIds fields of the same name
	 * (here pdf_nav is 2131230991, there 2131427403), so the two cannot stand in for each other.
	 */
	public static final int pdf_nav=2131230991;
	public static final int pdf_pager=2131230992;
	public static final int pdf_view=2131230995;
	public static final int print=2131230996;
	public static final int print_icon=2131230997;
	public static final int progress=2131230998;
	/**
	 * rad_copy to rad_underline cover six values, 2131231001 to 2131231006, but rad_group sits at
	 * 2131231002 inside that run, so adding 1 to rad_copy reaches rad_group rather than another of
	 * the five remaining rad_ fields.
	 */
	public static final int rad_copy=2131231001;
	public static final int rad_group=2131231002;
	public static final int rad_highlight=2131231003;
	public static final int rad_squiggly=2131231004;
	public static final int rad_strikeout=2131231005;
	public static final int rad_underline=2131231006;
	public static final int right_icon=2131231009;
	public static final int right_side=2131231010;
	public static final int save=2131231011;
	public static final int save_button=2131231012;
	public static final int save_icon=2131231013;
	/**
	 * seek_clr_b, seek_clr_g and seek_clr_r take 2131231029 to 2131231031 in that order, so adding
	 * 0, 1, 2 to seek_clr_b yields b, g, r, not r, g, b; seek_page follows at 2131231032.
	 */
	public static final int seek_alpha=2131231028;
	public static final int seek_clr_b=2131231029;
	public static final int seek_clr_g=2131231030;
	public static final int seek_clr_r=2131231031;
	public static final int seek_page=2131231032;
	public static final int share=2131231034;
	public static final int share_icon=2131231035;
	public static final int show_bookmarks=2131231040;
	public static final int show_bookmarks_icon=2131231041;
	public static final int sign_pad=2131231043;
	public static final int signature_pad=2131231044;
	public static final int signature_pad_container=2131231045;
	public static final int signature_pad_description=2131231046;
	public static final int tag_transition_group=2131231060;
	public static final int tag_unhandled_key_event_manager=2131231061;
	public static final int tag_unhandled_key_listeners=2131231062;
	public static final int text=2131231063;
	public static final int text2=2131231064;
	public static final int thumb_view=2131231067;
	public static final int time=2131231068;
	public static final int title=2131231069;
	public static final int tog_enable=2131231072;
	public static final int top=2131231074;
	/**
	 * The txt_ fields run unbroken from txt_alpha at 2131231076 to txt_version at 2131231105,
	 * thirty values, with the clr_ trio again in b, g, r order at 2131231079 to 2131231081.
	 */
	public static final int txt_alpha=2131231076;
	public static final int txt_alpha_val=2131231077;
	public static final int txt_cert=2131231078;
	public static final int txt_clr_b=2131231079;
	public static final int txt_clr_g=2131231080;
	public static final int txt_clr_r=2131231081;
	public static final int txt_contact=2131231082;
	public static final int txt_content=2131231083;
	public static final int txt_enable=2131231084;
	public static final int txt_fcolor=2131231085;
	public static final int txt_filter=2131231086;
	public static final int txt_find=2131231087;
	public static final int txt_hwriting=2131231088;
	public static final int txt_icon=2131231089;
	public static final int txt_issue=2131231090;
	public static final int txt_lhead1=2131231091;
	public static final int txt_lhead2=2131231092;
	public static final int txt_location=2131231093;
	public static final int txt_lstyle=2131231094;
	public static final int txt_lwidth=2131231095;
	public static final int txt_mod=2131231096;
	public static final int txt_name=2131231097;
	public static final int txt_password=2131231098;
	public static final int txt_path=2131231099;
	public static final int txt_pswd=2131231100;
	public static final int txt_reason=2131231101;
	public static final int txt_subj=2131231102;
	public static final int txt_subject=2131231103;
	public static final int txt_verify=2131231104;
	public static final int txt_version=2131231105;
	/**
	 * view_00 to view_15 are sixteen consecutive values from 2131231110, so view_00 + 15 is
	 * 2131231125 and one more step gives view_dual; because both runs are unbroken, view_i - img_i
	 * is 199 for every index from 0 to 15.
	 */
	public static final int view_00=2131231110;
	public static final int view_01=2131231111;
	public static final int view_02=2131231112;
	public static final int view_03=2131231113;
	public static final int view_04=2131231114;
	public static final int view_05=2131231115;
	public static final int view_06=2131231116;
	public static final int view_07=2131231117;
	public static final int view_08=2131231118;
	public static final int view_09=2131231119;
	public static final int view_10=2131231120;
	public static final int view_11=2131231121;
	public static final int view_12=2131231122;
	public static final int view_13=2131231123;
	public static final int view_14=2131231124;
	public static final int view_15=2131231125;
	/**
	 * view_dual, view_horz, view_single and view_vert are consecutive, 2131231126 to 2131231129,
	 * and vw_ldash11 starts right after at 2131231130.
	 */
	public static final int view_dual=2131231126;
	public static final int view_horz=2131231127;
	public static final int view_single=2131231128;
	public static final int view_vert=2131231129;
	/**
	 * The five vw_ldash fields take 2131231130 to 2131231134 in the order declared, so vw_ldash11
	 * + 1 is vw_ldash16242, not vw_ldash22.
	 */
	public static final int vw_ldash11=2131231130;
	public static final int vw_ldash16242=2131231131;
	public static final int vw_ldash22=2131231132;
	public static final int vw_ldash4222=2131231133;
	public static final int vw_ldash44=2131231134;
	/**
	 * vw_lhead0 to vw_lhead9 are ten consecutive values, 2131231135 to 2131231144, so vw_lhead0 +
	 * n covers n from 0 to 9; n = 10 gives vw_lsolid at 2131231145.
	 */
	public static final int vw_lhead0=2131231135;
	public static final int vw_lhead1=2131231136;
	public static final int vw_lhead2=2131231137;
	public static final int vw_lhead3=2131231138;
	public static final int vw_lhead4=2131231139;
	public static final int vw_lhead5=2131231140;
	public static final int vw_lhead6=2131231141;
	public static final int vw_lhead7=2131231142;
	public static final int vw_lhead8=2131231143;
	public static final int vw_lhead9=2131231144;
	public static final int vw_lsolid=2131231145;
	/**
	 * vw_pages is the largest value here, 2131231146, and action_container the smallest,
	 * 2131230766; that span holds 381 numbers but gaps leave many of them without a field, so a
	 * number inside it is not always a declared id.
	 */
	public static final int vw_pages=2131231146;
}
