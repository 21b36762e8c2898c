package androidx.asynclayoutinflater;

/**
 * Resource id holder. Each nested class is a namespace that is never instantiated. The fields are
 * plain static ints, not compile-time constants, so readers get the value at run time instead of
 * an inlined copy.
 */
public final class R {

  private R() {}

  /**
   * Each value here reappears inside the styleable arrays below. For example, alpha (2130903087)
   * is entry 3 of ColorStateListItem, and font through ttcIndex are entries 5 to 9 of
   * FontFamilyFont.
   */
  public static final class attr {
    public static int alpha = 2130903087;
    public static int font = 2130903201;
    public static int fontProviderAuthority = 2130903203;
    public static int fontProviderCerts = 2130903204;
    public static int fontProviderFetchStrategy = 2130903206;
    public static int fontProviderFetchTimeout = 2130903207;
    public static int fontProviderPackage = 2130903208;
    public static int fontProviderQuery = 2130903209;
    public static int fontStyle = 2130903211;
    public static int fontVariationSettings = 2130903212;
    public static int fontWeight = 2130903213;
    public static int ttcIndex = 2130903413;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter = 2131034192;
    public static int notification_icon_bg_color = 2131034193;
    public static int ripple_material_light = 2131034206;
    public static int secondary_text_default_material_light = 2131034208;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material = 2131099731;
    public static int compat_button_inset_vertical_material = 2131099732;
    public static int compat_button_padding_horizontal_material = 2131099733;
    public static int compat_button_padding_vertical_material = 2131099734;
    public static int compat_control_corner_material = 2131099735;
    public static int compat_notification_large_icon_max_height = 2131099736;
    public static int compat_notification_large_icon_max_width = 2131099737;
    public static int notification_action_icon_size = 2131099753;
    public static int notification_action_text_size = 2131099754;
    public static int notification_big_circle_margin = 2131099755;
    public static int notification_content_margin_start = 2131099756;
    public static int notification_large_icon_height = 2131099757;
    public static int notification_large_icon_width = 2131099758;
    public static int notification_main_column_padding_top = 2131099759;
    public static int notification_media_narrow_margin = 2131099760;
    public static int notification_right_icon_size = 2131099761;
    public static int notification_right_side_padding_top = 2131099762;
    public static int notification_small_icon_background_padding = 2131099763;
    public static int notification_small_icon_size_as_large = 2131099764;
    public static int notification_subtext_size = 2131099765;
    public static int notification_top_pad = 2131099766;
    public static int notification_top_pad_large_text = 2131099767;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background = 2131165318;
    public static int notification_bg = 2131165319;
    public static int notification_bg_low = 2131165320;
    public static int notification_bg_low_normal = 2131165321;
    public static int notification_bg_low_pressed = 2131165322;
    public static int notification_bg_normal = 2131165323;
    public static int notification_bg_normal_pressed = 2131165324;
    public static int notification_icon_background = 2131165325;
    public static int notification_template_icon_bg = 2131165327;
    public static int notification_template_icon_low_bg = 2131165328;
    public static int notification_tile_bg = 2131165329;
    public static int notify_panel_notification_icon_bg = 2131165330;

    private drawable() {}
  }

  public static final class id {
    public static int action_container = 2131230767;
    public static int action_divider = 2131230769;
    public static int action_image = 2131230770;
    public static int action_text = 2131230776;
    public static int actions = 2131230777;
    public static int async = 2131230789;
    public static int blocking = 2131230810;
    public static int chronometer = 2131230825;
    public static int forever = 2131230847;
    public static int icon = 2131230855;
    public static int icon_group = 2131230857;
    public static int info = 2131230861;
    public static int italic = 2131230862;
    public static int line1 = 2131230866;
    public static int line3 = 2131230867;
    public static int normal = 2131230878;
    public static int notification_background = 2131230879;
    public static int notification_main_column = 2131230880;
    public static int notification_main_column_container = 2131230881;
    public static int right_icon = 2131230900;
    public static int right_side = 2131230901;
    public static int tag_transition_group = 2131230951;
    public static int tag_unhandled_key_event_manager = 2131230952;
    public static int tag_unhandled_key_listeners = 2131230953;
    public static int text = 2131230955;
    public static int text2 = 2131230956;
    public static int time = 2131230959;
    public static int title = 2131230960;

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum = 2131296263;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action = 2131427366;
    public static int notification_action_tombstone = 2131427367;
    public static int notification_template_custom_big = 2131427374;
    public static int notification_template_icon_group = 2131427375;
    public static int notification_template_part_chronometer = 2131427379;
    public static int notification_template_part_time = 2131427380;

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow = 2131558473;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification = 2131624207;
    public static int TextAppearance_Compat_Notification_Info = 2131624208;
    public static int TextAppearance_Compat_Notification_Line2 = 2131624210;
    public static int TextAppearance_Compat_Notification_Time = 2131624213;
    public static int TextAppearance_Compat_Notification_Title = 2131624215;
    public static int Widget_Compat_NotificationActionContainer = 2131624324;
    public static int Widget_Compat_NotificationActionText = 2131624325;

    private style() {}
  }

  /**
   * Every array holds ids in ascending order. The index constants above each array give positions
   * in that array, not ids, so inserting an id shifts every index after it.
   */
  public static final class styleable {
    /**
     * The indices follow array order, not declaration order. alpha is 3 and lStar is 4 because
     * 2130903087 sorts before 2130903237, although lStar is declared first.
     */
    public static int ColorStateListItem_android_color = 0;
    public static int ColorStateListItem_android_alpha = 1;
    public static int ColorStateListItem_android_lStar = 2;
    public static int ColorStateListItem_lStar = 4;
    public static int ColorStateListItem_alpha = 3;

    /**
     * Five entries, matching indices 0 to 4. The last two are this package's own attr ids.
     */
    public static int[] ColorStateListItem =
        new int[] {16843173, 16843551, 16844359, 2130903087, 2130903237};

    public static int FontFamily_fontProviderAuthority = 0;
    public static int FontFamily_fontProviderCerts = 1;
    public static int FontFamily_fontProviderFallbackQuery = 2;
    public static int FontFamily_fontProviderFetchStrategy = 3;
    public static int FontFamily_fontProviderFetchTimeout = 4;
    public static int FontFamily_fontProviderPackage = 5;
    public static int FontFamily_fontProviderQuery = 6;
    public static int FontFamily_fontProviderSystemFontFamily = 7;

    /**
     * Two of the eight ids, 2130903205 (fallback query) and 2130903210 (system font family), have
     * no field in attr above. Only the array and the index constants refer to them.
     */
    public static int[] FontFamily =
        new int[] {
          2130903203, 2130903204, 2130903205, 2130903206, 2130903207, 2130903208, 2130903209,
          2130903210
        };

    /**
     * Indices 0 to 4 select the platform attributes and 5 to 9 select this package's attributes
     * with the same names. Both sets sit in one array of ten.
     */
    public static int FontFamilyFont_android_font = 0;
    public static int FontFamilyFont_android_fontWeight = 1;
    public static int FontFamilyFont_android_fontStyle = 2;
    public static int FontFamilyFont_android_ttcIndex = 3;
    public static int FontFamilyFont_android_fontVariationSettings = 4;
    public static int FontFamilyFont_font = 5;
    public static int FontFamilyFont_fontStyle = 6;
    public static int FontFamilyFont_fontVariationSettings = 7;
    public static int FontFamilyFont_fontWeight = 8;
    public static int FontFamilyFont_ttcIndex = 9;

    public static int[] FontFamilyFont =
        new int[] {
          16844082, 16844083, 16844095, 16844143, 16844144, 2130903201, 2130903211, 2130903212,
          2130903213, 2130903413
        };

    public static int GradientColorItem_android_color = 0;
    public static int GradientColorItem_android_offset = 1;

    /**
     * Two entries. The color is index 0 and the offset is index 1.
     */
    public static int[] GradientColorItem = new int[] {16843173, 16844052};

    /**
     * Twelve indices, 0 to 11, one for each entry of GradientColor in the same order.
     */
    public static int GradientColor_android_startColor = 0;
    public static int GradientColor_android_endColor = 1;
    public static int GradientColor_android_type = 2;
    public static int GradientColor_android_centerX = 3;
    public static int GradientColor_android_centerY = 4;
    public static int GradientColor_android_gradientRadius = 5;
    public static int GradientColor_android_tileMode = 6;
    public static int GradientColor_android_centerColor = 7;
    public static int GradientColor_android_startX = 8;
    public static int GradientColor_android_startY = 9;
    public static int GradientColor_android_endX = 10;
    public static int GradientColor_android_endY = 11;

    public static int[] GradientColor =
        new int[] {
          16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
          16844049, 16844050, 16844051
        };

    private styleable() {}
  }
}
