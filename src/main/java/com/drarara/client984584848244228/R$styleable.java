/*
 * Describes groups of custom view attributes. Each int[] lists the attribute ids of one group, and
 * each plain int is an index into the array whose name it starts with. Code passes an array to
 * obtainStyledAttributes and reads the returned TypedArray at these indexes, where index i
 * corresponds to element i of the array.
 */
package com.drarara.client984584848244228;

/**
 * Every index constant lies between 0 and its array's length minus one. Each array has exactly as
 * many elements as it has index constants, from one for com_facebook_friend_picker_fragment to
 * seven for com_facebook_picker_fragment. Reordering an array without renumbering its indexes
 * would make each read return a different attribute.
 */
public final class R$styleable {
    /**
     * Index constants are listed by name, so their numbers are not in order.
     * StateButton_dgts__StateButtonStyle is 3, which picks 2130772000, the fourth element of
     * StateButton, while StateButton_finishStateText is 0 and picks 2130771997.
     */
    public static final int StateButton_dgts__StateButtonStyle = 3;
    public static final int StateButton_finishStateText = 0;
    public static final int StateButton_progressStateText = 1;
    public static final int StateButton_startStateText = 2;
    public static final int com_facebook_friend_picker_fragment_multi_select = 0;
    public static final int com_facebook_like_view_auxiliary_view_position = 3;
    public static final int com_facebook_like_view_foreground_color = 0;
    public static final int com_facebook_like_view_horizontal_alignment = 4;
    public static final int com_facebook_like_view_object_id = 1;
    public static final int com_facebook_like_view_style = 2;
    public static final int com_facebook_login_view_confirm_logout = 0;
    public static final int com_facebook_login_view_fetch_user_info = 1;
    public static final int com_facebook_login_view_login_text = 2;
    public static final int com_facebook_login_view_logout_text = 3;
    public static final int com_facebook_picker_fragment_done_button_background = 6;
    public static final int com_facebook_picker_fragment_done_button_text = 4;
    public static final int com_facebook_picker_fragment_extra_fields = 1;
    public static final int com_facebook_picker_fragment_show_pictures = 0;
    public static final int com_facebook_picker_fragment_show_title_bar = 2;
    public static final int com_facebook_picker_fragment_title_bar_background = 5;
    public static final int com_facebook_picker_fragment_title_text = 3;
    public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
    public static final int com_facebook_place_picker_fragment_results_limit = 1;
    public static final int com_facebook_place_picker_fragment_search_text = 2;
    public static final int com_facebook_place_picker_fragment_show_search_box = 3;
    public static final int com_facebook_profile_picture_view_is_cropped = 1;
    public static final int com_facebook_profile_picture_view_preset_size = 0;
    public static final int tw__AspectRatioImageView_tw__image_aspect_ratio = 0;
    public static final int tw__AspectRatioImageView_tw__image_dimension_to_adjust = 1;
    public static final int tw__TweetView_tw__action_color = 3;
    public static final int tw__TweetView_tw__container_bg_color = 1;
    public static final int tw__TweetView_tw__primary_text_color = 2;
    public static final int tw__TweetView_tw__tweet_id = 0;
    /**
     * Each array holds its attribute ids in ascending order. Together the arrays cover every value
     * from 2130771968 to 2130772000 exactly once, 33 ids in all.
     */
    public static final int[] StateButton = new int[]{2130771997, 2130771998, 2130771999, 2130772000};
    public static final int[] com_facebook_friend_picker_fragment = new int[]{2130771975};
    public static final int[] com_facebook_like_view = new int[]{2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
    public static final int[] com_facebook_login_view = new int[]{2130771980, 2130771981, 2130771982, 2130771983};
    public static final int[] com_facebook_picker_fragment = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
    public static final int[] com_facebook_place_picker_fragment = new int[]{2130771976, 2130771977, 2130771978, 2130771979};
    public static final int[] com_facebook_profile_picture_view = new int[]{2130771984, 2130771985};
    public static final int[] tw__AspectRatioImageView = new int[]{2130771991, 2130771992};
    public static final int[] tw__TweetView = new int[]{2130771993, 2130771994, 2130771995, 2130771996};
}
