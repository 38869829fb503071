package com.calnovex.ashpazbashy.api;

public class ApiUrls {

    /**
     * The fields below are built from BASE_URL once, when the class loads. Reassigning BASE_URL
     * afterwards does not change any of them, because they are non-final statics evaluated at
     * initialisation.
     */
    public static String BASE_URL = BaseUrls.SERVICE_URL;

    /**
     * Each endpoint is the base plus a control word, sent as the value of the control query
     * parameter, so the words must keep their exact spelling.
     */
    public static String LOGIN_URL = BASE_URL + "login"; // جهت ورود

    public static String UPDATE_NAME_URL = BASE_URL + "updatename"; // جهت بروزرسانی نام
    public static String UPDATE_MOBILE_URL = BASE_URL + "updatemobile"; // جهت بروزرسانی موبایل
    public static String UPDATE_EMAIL_URL = BASE_URL + "updateenail"; // جهت بروزرسانی ایمیل
    public static String UPDATE_PASSWORD_URL = BASE_URL + "updatepass"; // جهت بروزرسانی کذرواژه

    public static String ADD_ACTIVITY_URL = BASE_URL + "addactivity"; // جهت ارسال  نظر
    public static String MARK_FAVORITE_URL = BASE_URL + "markfavorite"; // جهت مارک کردن به عنوان نظر محبوب
    public static String UNMARK_FAVORITE_URL = BASE_URL + "unmarkfavorite"; // جهت حذف مارک به عنوان نظر محبوب
    public static String DELETE_ACTIVITY_URL = BASE_URL + "delactivity"; // جهت حذف نظر
    public static String GET_PERSONAL_ACTIVITY_URL = BASE_URL + "getpersonalactivity"; // لیست نظرات شخصی
    public static String GET_FAVORITE_ACTIVITY_URL = BASE_URL + "getfavoriteactivity"; // لیست نظرات محبوب
    public static String GET_MENTION_ACTIVITY_URL = BASE_URL + "getmentionactivity"; // لیست نظراتی که به من اشاره شده است
    public static String GET_FRIEND_ACTIVITY_URL = BASE_URL + "getfriendactivity"; // لیست نظرات دوستان

    public static String GET_READ_NOTIFICATIONS_URL = BASE_URL + "getreadnotifications"; // لیست پیغام های خوانده شده
    public static String GET_UNREAD_NOTIFICATIONS_URL = BASE_URL + "getunreadnotifications"; // لیست پیغام های نخوانده شده
    public static String MARK_NOTIFICATION_URL = BASE_URL + "marknotification"; // جهت مارک پیغام به عنوان پیغام خوانده شده
    public static String DELETE_NOTIFICATION_URL = BASE_URL + "delnotification"; // جهت حذف پیغام

    public static String GET_FRIENDS_URL = BASE_URL + "getfriends"; // دریافت لیست دوستان
    public static String GET_NOTIFICATION_COUNT_URL = BASE_URL + "getcountnotification"; // دریافت تعداد پیغام ها
    public static String GET_FRIEND_COUNT_URL = BASE_URL + "getcountfriends"; // دریافت تعداد دوستان
    public static String GET_FRIEND_REQUESTS_URL = BASE_URL + "getfriendrequests"; // دریافت لیست درخواست های دوستی
    public static String ACCEPT_FRIENDSHIP_URL = BASE_URL + "acceptfriendship"; // جهت پذیرفتن درخواست دوستی
    public static String REJECT_FRIENDSHIP_URL = BASE_URL + "rejectfriendship"; // جهت حذف درخواست دوستی

    public static String GET_CHILD_COMMENTS_URL = BASE_URL + "getchildcomments"; // لیست پاسخ های یک نظر
    public static String ADD_ACTIVITY_REPLY_URL = BASE_URL + "addactivityreply"; // جهت ارسال پاسخ
    public static String REMOVE_FRIEND_URL = BASE_URL + "removefriend"; // جهت حذف دوست

    public static String REGISTER_URL = BASE_URL+"register"; // ثبت نام

    public static String GET_MEMBER_URL = BASE_URL+"getmember"; // اطلاعات عضو

    public static String SET_AVATAR_URL = BASE_URL+"setavatar"; // بروزرسانی عکس پروفایل

    public static String GET_AVATAR_URL = BASE_URL+"getavatar"; // دریافت عکس پروفایل

    /**
     * Not derived from BASE_URL, so moving the service host means editing this line too. The path
     * is already percent-encoded and must not be encoded again.
     */
    public static String CATEGORY_DOWNLOAD_URL = "https://recipes.example/download_category/%D9%85%D8%AC%D9%84%D8%A7%D8%AA/";

}
