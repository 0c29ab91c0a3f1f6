/*
 * Holds view id constants for the app's layouts, grouped under notes that name the layouts using
 * them. Activities such as AboutUsActivity and FeedbackActivity pass these ids to findCachedView
 * instead of naming R.id fields. The first groups and the long unlabeled block are set from
 * integer literals, while every group from the adjust screen onward reads its value from R.id.
 * feedbackButtonId is the view that FeedbackActivity gives its click listener. The class is final
 * and has only static fields, so it is used without an instance.
 */
package com.lannelin.gif.production;

/**
 * <p>资源id常量（类似R文件）</p>
 */
public final class ResourceIds {

    /// activity_about_us
    public final static int appVersionTextId = 2131231522;
    /**
     * AboutUsActivity reads this id and the two around it to fill the customer service, version
     * and working-hours texts. Each value is an integer literal, so it is a compile-time constant
     * that the compiler copies into the reading class. A changed value takes effect only once that
     * class is recompiled too.
     */
    public final static int customerServiceTextId = 2131231528;
    public final static int serviceDescriptionTextId = 2131231540;
    /**
     * Literal id used for the top bar by both AboutUsActivity and FeedbackActivity. It is a
     * separate constant from topBar further down, which takes R.id.topBar, and nothing in this
     * class keeps the two equal.
     */
    public final static int topBarId = 2131231489;

    /// activity_feedback
    public final static int feedbackButtonId = 2131231442;

    /**
     * Long block of ids set from integer literals, with no layout note. Because the values are
     * typed in rather than taken from R.id, rebuilding resources never updates them, so any change
     * to the generated ids has to be copied here by hand.
     */
    public final static int id7F08012E = 2131231022;
    public final static int id7F08023A = 2131231290;
    public final static int id7F080345 = 2131231557;
    public final static int id7F08012F = 2131231023;
    public final static int id7F08023B = 2131231291;
    public final static int id7F08034B = 2131231563;
    public final static int id7F080157 = 2131231063;
    public final static int id7F08023C = 2131231292;
    public final static int id7F080352 = 2131231570;
    public final static int id7F080158 = 2131231064;
    public final static int id7F08023E = 2131231294;
    public final static int id7F080353 = 2131231571;
    public final static int id7F080159 = 2131231065;
    public final static int id7F08023F = 2131231295;
    public final static int id7F080354 = 2131231572;
    public final static int id7F08015A = 2131231066;
    public final static int id7F080240 = 2131231296;
    public final static int id7F080355 = 2131231573;
    public final static int id7F08015B = 2131231067;
    public final static int id7F080241 = 2131231297;
    public final static int id7F080357 = 2131231575;
    public final static int id7F08015C = 2131231068;
    public final static int id7F080242 = 2131231298;
    public final static int id7F080358 = 2131231576;
    public final static int id7F080166 = 2131231078;
    public final static int id7F080243 = 2131231299;
    public final static int id7F08035D = 2131231581;
    public final static int id7F080167 = 2131231079;
    public final static int id7F080244 = 2131231300;
    public final static int id7F08035E = 2131231582;
    public final static int id7F08016C = 2131231084;
    public final static int id7F080245 = 2131231301;
    public final static int id7F08016D = 2131231085;
    public final static int id7F080246 = 2131231302;
    public final static int id7F08016E = 2131231086;
    public final static int id7F080247 = 2131231303;
    public final static int id7F08016F = 2131231087;
    public final static int id7F080248 = 2131231304;
    public final static int id7F080170 = 2131231088;
    public final static int id7F080249 = 2131231305;
    public final static int id7F080172 = 2131231090;
    public final static int id7F08024A = 2131231306;
    public final static int id7F08017E = 2131231102;
    public final static int id7F08024B = 2131231307;
    public final static int id7F080188 = 2131231112;
    public final static int id7F08024C = 2131231308;
    public final static int id7F080190 = 2131231120;
    public final static int id7F080269 = 2131231337;
    public final static int id7F080198 = 2131231128;
    public final static int id7F08026A = 2131231338;
    public final static int id7F080199 = 2131231129;
    public final static int id7F08026B = 2131231339;
    public final static int id7F08019A = 2131231130;
    public final static int id7F08026C = 2131231340;
    public final static int id7F08019C = 2131231132;
    public final static int id7F080272 = 2131231346;
    public final static int id7F08019D = 2131231133;
    public final static int id7F080277 = 2131231351;
    public final static int id7F0801EE = 2131231214;
    public final static int id7F080278 = 2131231352;
    public final static int id7F0801EF = 2131231215;
    public final static int id7F080279 = 2131231353;
    /**
     * The smallest literal in this class is the one on this line, 2131230796, and the largest is
     * 2131231582 further down, so every literal in the class falls in that span. The lines are not
     * sorted by value, and their order has no effect because each constant is read by name.
     */
    public final static int id7F08004C = 2131230796;
    public final static int id7F0801F0 = 2131231216;
    public final static int id7F08027B = 2131231355;
    public final static int id7F08004D = 2131230797;
    public final static int id7F0801F8 = 2131231224;
    public final static int id7F08027C = 2131231356;
    public final static int id7F08004E = 2131230798;
    public final static int id7F080204 = 2131231236;
    public final static int id7F08027D = 2131231357;
    public final static int id7F08005F = 2131230815;
    public final static int id7F080205 = 2131231237;
    public final static int id7F08027E = 2131231358;
    public final static int id7F080088 = 2131230856;
    public final static int id7F080206 = 2131231238;
    public final static int id7F08027F = 2131231359;
    public final static int id7F080092 = 2131230866;
    public final static int id7F080207 = 2131231239;
    public final static int id7F080280 = 2131231360;
    public final static int id7F08009F = 2131230879;
    public final static int id7F080212 = 2131231250;
    public final static int id7F080281 = 2131231361;
    public final static int id7F0800A0 = 2131230880;
    public final static int id7F080213 = 2131231251;
    public final static int id7F080282 = 2131231362;
    public final static int id7F0800A2 = 2131230882;
    public final static int id7F080214 = 2131231252;
    public final static int id7F080283 = 2131231363;
    public final static int id7F0800A4 = 2131230884;
    public final static int id7F080218 = 2131231256;
    public final static int id7F080289 = 2131231369;
    public final static int id7F0800A5 = 2131230885;
    public final static int id7F08021A = 2131231258;
    public final static int id7F080294 = 2131231380;
    public final static int id7F0800B1 = 2131230897;
    public final static int id7F080220 = 2131231264;
    public final static int id7F080295 = 2131231381;
    public final static int id7F0800B4 = 2131230900;
    public final static int id7F080222 = 2131231266;
    public final static int id7F080296 = 2131231382;
    public final static int id7F0800B7 = 2131230903;
    public final static int id7F080227 = 2131231271;
    public final static int id7F0802CE = 2131231438;
    public final static int id7F0800C6 = 2131230918;
    public final static int id7F080228 = 2131231272;
    public final static int id7F0800C7 = 2131230919;
    public final static int id7F080229 = 2131231273;
    public final static int id7F0800C8 = 2131230920;
    public final static int id7F08022A = 2131231274;
    public final static int id7F0800C9 = 2131230921;
    public final static int id7F08022C = 2131231276;
    public final static int id7F080110 = 2131230992;
    public final static int id7F08022E = 2131231278;
    public final static int id7F080329 = 2131231529;
    public final static int id7F080111 = 2131230993;
    public final static int id7F080233 = 2131231283;
    public final static int id7F08032C = 2131231532;
    public final static int id7F080112 = 2131230994;
    public final static int id7F080234 = 2131231284;
    public final static int id7F080331 = 2131231537;
    public final static int id7F080113 = 2131230995;
    public final static int id7F080235 = 2131231285;
    public final static int id7F080114 = 2131230996;
    public final static int id7F080236 = 2131231286;
    public final static int id7F080337 = 2131231543;
    public final static int id7F08011A = 2131231002;
    public final static int id7F080237 = 2131231287;
    public final static int id7F08033B = 2131231547;
    public final static int id7F08012C = 2131231020;
    public final static int id7F080238 = 2131231288;
    public final static int id7F080342 = 2131231554;
    public final static int id7F08012D = 2131231021;
    public final static int id7F080239 = 2131231289;
    public final static int id7F080344 = 2131231556;

    /// activity_fun_adjust
    public final static int decreaseButtonId = R.id.decreaseButtonId;
    /**
     * From this group on, every constant copies a field of the generated R.id class, so its value
     * follows whatever ids the resource build assigns and needs no hand editing. A misspelled R.id
     * name fails the build instead of giving a wrong id.
     */
    public final static int increaseButtonId = R.id.increaseButtonId;
    public final static int magicImageViewId = R.id.magicImageViewId;
    /**
     * The constant's name differs from the R.id field it reads, rb_adjust_hue, so a search for one
     * name will not find uses of the other.
     */
    public final static int rbAdjustHueId = R.id.rb_adjust_hue;
    public final static int rgAdjustId = R.id.rgAdjustId;
    public final static int seekBarId = R.id.seekBarId;

    /// activity_fun_adjust, activity_video_crop
    public final static int containerId = R.id.containerId;

    /// activity_fun_filter
    public final static int magicImageView = R.id.magicImageView;
    /**
     * magicImageView and recyclerFilter serve the filter screen. magicImageView reads a different
     * R.id field from magicImageViewId in the adjust group, so the two are not interchangeable.
     */
    public final static int recyclerFilter = R.id.recyclerFilter;

    /// activity_fun_filter, activity_fun_graffiti, activity_main, activity_my_gif
    public final static int bannerContainer = R.id.bannerContainer;

    /// activity_fun_graffiti
    public final static int doodleContainer = R.id.doodleContainer;
    /**
     * The graffiti controls use camel-case names while the mosaic group below uses underscores, as
     * in qibEraser versus qib_eraser. Each reads its own R.id field, so the constant used must
     * match the layout on screen.
     */
    public final static int qibEraser = R.id.qibEraser;
    public final static int qibGraffiti = R.id.qibGraffiti;
    public final static int recyclerColor = R.id.recyclerColor;
    public final static int sbSize = R.id.sbSize;

    /// activity_fun_mosaic
    public final static int qib_eraser = R.id.qib_eraser;
    /**
     * qib_mosaic and sb_size pair with the mosaic layout only; sbSize above is the graffiti
     * counterpart.
     */
    public final static int qib_mosaic = R.id.qib_mosaic;
    public final static int sb_size = R.id.sb_size;

    /// activity_fun_mosaic, activity_fun_sticker, activity_fun_text
    public final static int fl_container = R.id.fl_container;

    /// activity_fun_mosaic, activity_fun_sticker, activity_fun_text, activity_gif_edit
    public final static int fl_gif = R.id.fl_gif;

    /// activity_fun_mosaic, activity_fun_sticker, activity_fun_text, login_activity_change_password, login_mine
    public final static int topBar = R.id.topBar;

    /// activity_fun_sticker
    public final static int recycler_sticker = R.id.recycler_sticker;

    /// activity_fun_sticker, activity_fun_text
    public final static int iv_gif = R.id.iv_gif;
    /**
     * iv_gif and sticker_view are each declared once but listed for two layouts, so the same
     * constant finds the view in whichever of those layouts the activity has inflated.
     */
    public final static int sticker_view = R.id.sticker_view;

    /// activity_gif_frame
    public final static int addButtonId = R.id.addButtonId;
    public final static int deleteLayoutId = R.id.deleteLayoutId;
    public final static int deleteTextId = R.id.deleteTextId;
    public final static int recyclerId = R.id.recyclerId;

    /// activity_gif_frame, activity_preview_gif, activity_record
    public final static int adContainerId = R.id.adContainerId;

    /// activity_main
    public final static int bannerImage = R.id.bannerImage;
    public final static int btnImagesToGif = R.id.btnImagesToGif;
    public final static int btnMine = R.id.btnMine;
    public final static int btnMyGif = R.id.btnMyGif;
    public final static int btnRecord = R.id.btnRecord;
    public final static int btnVideoToGif = R.id.btnVideoToGif;

    /// activity_my_gif
    public final static int loadingView = R.id.loadingView;
    public final static int recyclerMyGif = R.id.recyclerMyGif;

    /// activity_preview_gif
    public final static int photoViewId = R.id.photoViewId;

    /// activity_privacy
    public final static int webViewId = R.id.webViewId;

    /// activity_record
    public final static int backButtonId = R.id.backButtonId;
    public final static int flashButtonId = R.id.flashButtonId;
    public final static int previewViewId = R.id.previewViewId;
    public final static int recordButtonId = R.id.recordButtonId;
    public final static int switchCameraButtonId = R.id.switchCameraButtonId;

    /// login_activity_change_password
    public final static int confirm_btn = R.id.confirm_btn;
    /**
     * et_password2 and password2Op belong only to the change-password layout. et_password,
     * et_password1 and the op ids below are shared with the register layout.
     */
    public final static int et_password2 = R.id.et_password2;
    public final static int password2Op = R.id.password2Op;

    /// login_activity_change_password, login_activity_register
    public final static int et_password = R.id.et_password;
    public final static int et_password1 = R.id.et_password1;
    public final static int password1Op = R.id.password1Op;
    public final static int passwordOp = R.id.passwordOp;

    /// login_activity_login
    public final static int accountEditId = R.id.accountEditId;
    /**
     * The login screen's ids end in Id, unlike the register screen's agree, privacyPolicy and
     * userAgreement below. These are different constants reading different R.id fields, so code
     * for one screen cannot reuse the other's.
     */
    public final static int agreeCheckId = R.id.agreeCheckId;
    public final static int loginButtonId = R.id.loginButtonId;
    public final static int passwordEditId = R.id.passwordEditId;
    public final static int passwordToggleId = R.id.passwordToggleId;
    public final static int privacyPolicyId = R.id.privacyPolicyId;
    public final static int tipLayoutId = R.id.tipLayoutId;
    public final static int userAgreementId = R.id.userAgreementId;

    /// login_activity_register
    public final static int agree = R.id.agree;
    public final static int agreeLayout = R.id.agreeLayout;
    public final static int et_account = R.id.et_account;
    public final static int privacyPolicy = R.id.privacyPolicy;
    public final static int registerBtn = R.id.registerBtn;
    public final static int userAgreement = R.id.userAgreement;
    public final static int wechatLogin = R.id.wechatLogin;

    /// login_activity_vipfeedback
    public final static int addImgId = R.id.addImgId;
    /**
     * The feedback form ids are the contact and content fields plus three parallel sets numbered 1
     * to 3, each set made of an image id, a delete id and a layout id.
     */
    public final static int contactId = R.id.contactId;
    public final static int contentId = R.id.contentId;
    public final static int img1DelId = R.id.img1DelId;
    public final static int img1Id = R.id.img1Id;
    public final static int img1LayoutId = R.id.img1LayoutId;
    public final static int img2DelId = R.id.img2DelId;
    public final static int img2Id = R.id.img2Id;
    public final static int img2LayoutId = R.id.img2LayoutId;
    public final static int img3DelId = R.id.img3DelId;
    public final static int img3Id = R.id.img3Id;
    public final static int img3LayoutId = R.id.img3LayoutId;
}
