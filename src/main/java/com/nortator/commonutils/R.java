package com.nortator.commonutils;

public final class R {
	private R(){
	}

	public static final class attr {
		private attr(){
		}

		public static final int coordinatorLayoutStyle=0x7f010062;
		public static final int font=0x7f01007d;
		public static final int fontProviderAuthority=0x7f01007f;
		public static final int fontProviderCerts=0x7f010080;
		public static final int fontProviderFetchStrategy=0x7f010081;
		public static final int fontProviderFetchTimeout=0x7f010082;
		public static final int fontProviderPackage=0x7f010083;
		public static final int fontProviderQuery=0x7f010084;
		public static final int fontStyle=0x7f010085;
		public static final int fontWeight=0x7f010086;
		public static final int keylines=0x7f010096;
		public static final int layout_anchor=0x7f010099;
		public static final int layout_anchorGravity=0x7f01009a;
		public static final int layout_behavior=0x7f01009b;
		public static final int layout_dodgeInsetEdges=0x7f01009c;
		public static final int layout_insetEdge=0x7f01009d;
		public static final int layout_keyline=0x7f01009e;
		public static final int statusBarBackground=0x7f0100ee;

	}
	public static final class bool {
		private bool(){
		}

		public static final int abc_action_bar_embed_tabs=0x7f020000;

	}
	public static final class color {
		private color(){
		}

		public static final int notification_action_color_filter=0x7f030053;
		public static final int notification_icon_bg_color=0x7f030054;
		public static final int notification_material_background_media_default_color=0x7f030055;
		public static final int primary_text_default_material_dark=0x7f03005a;
		public static final int ripple_material_light=0x7f03005f;
		public static final int secondary_text_default_material_dark=0x7f030060;
		public static final int secondary_text_default_material_light=0x7f030061;

	}
	public static final class dimen {
		private dimen(){
		}

		public static final int compat_button_inset_horizontal_material=0x7f04004c;
		public static final int compat_button_inset_vertical_material=0x7f04004d;
		public static final int compat_button_padding_horizontal_material=0x7f04004e;
		public static final int compat_button_padding_vertical_material=0x7f04004f;
		public static final int compat_control_corner_material=0x7f040050;
		public static final int notification_action_icon_size=0x7f04007c;
		public static final int notification_action_text_size=0x7f04007d;
		public static final int notification_big_circle_margin=0x7f04007e;
		public static final int notification_content_margin_start=0x7f04007f;
		public static final int notification_large_icon_height=0x7f040080;
		public static final int notification_large_icon_width=0x7f040081;
		public static final int notification_main_column_padding_top=0x7f040082;
		public static final int notification_media_narrow_margin=0x7f040083;
		public static final int notification_right_icon_size=0x7f040084;
		public static final int notification_right_side_padding_top=0x7f040085;
		public static final int notification_small_icon_background_padding=0x7f040086;
		public static final int notification_small_icon_size_as_large=0x7f040087;
		public static final int notification_subtext_size=0x7f040088;
		public static final int notification_top_pad=0x7f040089;
		public static final int notification_top_pad_large_text=0x7f04008a;

	}

	public static final class drawable {
		private drawable(){
		}

		public static final int notification_action_background=0x7f050081;
		public static final int notification_bg=0x7f050082;
		public static final int notification_bg_low=0x7f050083;
		public static final int notification_bg_low_normal=0x7f050084;
		public static final int notification_bg_low_pressed=0x7f050085;
		public static final int notification_bg_normal=0x7f050086;
		public static final int notification_bg_normal_pressed=0x7f050087;
		public static final int notification_icon_background=0x7f050088;
		public static final int notification_template_icon_bg=0x7f050089;
		public static final int notification_template_icon_low_bg=0x7f05008a;
		public static final int notification_tile_bg=0x7f05008b;
		public static final int notify_panel_notification_icon_bg=0x7f05008c;

	}
	public static final class id {
		private id(){
		}

		public static final int action0=0x7f060006;
		public static final int action_container=0x7f06000e;
		public static final int action_divider=0x7f060010;
		public static final int action_image=0x7f060011;
		public static final int action_text=0x7f060017;
		public static final int actions=0x7f060018;
		public static final int async=0x7f06001e;
		public static final int blocking=0x7f060020;
		public static final int bottom=0x7f060021;
		public static final int cancel_action=0x7f060023;
		public static final int chronometer=0x7f06002b;
		public static final int end=0x7f06010a;
		public static final int end_padder=0x7f06010b;
		public static final int forever=0x7f060118;
		public static final int icon=0x7f06011f;
		public static final int icon_group=0x7f060120;
		public static final int info=0x7f060126;
		public static final int italic=0x7f060127;
		public static final int left=0x7f06012d;
		public static final int line1=0x7f06012e;
		public static final int line3=0x7f06012f;
		public static final int media_actions=0x7f06013b;
		public static final int none=0x7f060142;
		public static final int normal=0x7f060143;
		public static final int notification_background=0x7f060144;
		public static final int notification_main_column=0x7f060145;
		public static final int notification_main_column_container=0x7f060146;
		public static final int right=0x7f060155;
		public static final int right_icon=0x7f060156;
		public static final int right_side=0x7f060157;
		public static final int start=0x7f060179;
		public static final int status_bar_latest_event_content=0x7f06017a;
		public static final int tag_transition_group=0x7f060180;
		public static final int text=0x7f060181;
		public static final int text2=0x7f060182;
		public static final int time=0x7f060187;
		public static final int title=0x7f060188;
		public static final int top=0x7f06018b;

	}
	public static final class integer {
		private integer(){
		}

		public static final int cancel_button_image_alpha=0x7f070002;
		public static final int status_bar_notification_info_maxnum=0x7f070004;

	}
	public static final class layout {
		private layout(){
		}

		public static final int notification_action=0x7f080046;
		public static final int notification_action_tombstone=0x7f080047;
		public static final int notification_media_action=0x7f080048;
		public static final int notification_media_cancel_action=0x7f080049;
		public static final int notification_template_big_media=0x7f08004a;
		public static final int notification_template_big_media_custom=0x7f08004b;
		public static final int notification_template_big_media_narrow=0x7f08004c;
		public static final int notification_template_big_media_narrow_custom=0x7f08004d;
		public static final int notification_template_custom_big=0x7f08004e;
		public static final int notification_template_icon_group=0x7f08004f;
		public static final int notification_template_lines_media=0x7f080050;
		public static final int notification_template_media=0x7f080051;
		public static final int notification_template_media_custom=0x7f080052;
		public static final int notification_template_part_chronometer=0x7f080053;
		public static final int notification_template_part_time=0x7f080054;

	}
	public static final class mipmap {
		private mipmap(){
		}

		public static final int ic_launcher=0x7f09005b;

	}
	public static final class string {
		private string(){
		}

		public static final int status_bar_notification_info_overflow=0x7f0b0044;

	}
	public static final class style {
		private style(){
		}

		public static final int TextAppearance_Compat_Notification=0x7f0c00e7;
		public static final int TextAppearance_Compat_Notification_Info=0x7f0c00e8;
		public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0c00e9;
		public static final int TextAppearance_Compat_Notification_Line2=0x7f0c00ea;
		public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0c00eb;
		public static final int TextAppearance_Compat_Notification_Media=0x7f0c00ec;
		public static final int TextAppearance_Compat_Notification_Time=0x7f0c00ed;
		public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0c00ee;
		public static final int TextAppearance_Compat_Notification_Title=0x7f0c00ef;
		public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0c00f0;
		public static final int Widget_Compat_NotificationActionContainer=0x7f0c015a;
		public static final int Widget_Compat_NotificationActionText=0x7f0c015b;
		public static final int Widget_Support_CoordinatorLayout=0x7f0c015c;

	}
	public static final class styleable {
		private styleable(){
		}

		public static final int[] CoordinatorLayout={
			0x7f010096, 0x7f0100ee
		};
		public static final int CoordinatorLayout_keylines=0;
		public static final int CoordinatorLayout_statusBarBackground=1;

		public static final int[] CoordinatorLayout_Layout={
			0x010100b3, 0x7f010099, 0x7f01009a, 0x7f01009b,
			0x7f01009c, 0x7f01009d, 0x7f01009e
		};
		public static final int CoordinatorLayout_Layout_android_layout_gravity=0;
		public static final int CoordinatorLayout_Layout_layout_anchor=1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity=2;
		public static final int CoordinatorLayout_Layout_layout_behavior=3;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges=4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge=5;
		public static final int CoordinatorLayout_Layout_layout_keyline=6;

		public static final int[] FontFamily={
			0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
			0x7f010083, 0x7f010084
		};
		public static final int FontFamily_fontProviderAuthority=0;
		public static final int FontFamily_fontProviderCerts=1;
		public static final int FontFamily_fontProviderFetchStrategy=2;
		public static final int FontFamily_fontProviderFetchTimeout=3;
		public static final int FontFamily_fontProviderPackage=4;
		public static final int FontFamily_fontProviderQuery=5;

		public static final int[] FontFamilyFont={
			0x01010532, 0x01010533, 0x0101053f, 0x7f01007d,
			0x7f010085, 0x7f010086
		};
		public static final int FontFamilyFont_android_font=0;
		public static final int FontFamilyFont_android_fontStyle=2;
		public static final int FontFamilyFont_android_fontWeight=1;
		public static final int FontFamilyFont_font=3;
		public static final int FontFamilyFont_fontStyle=4;
		public static final int FontFamilyFont_fontWeight=5;
	}
}
