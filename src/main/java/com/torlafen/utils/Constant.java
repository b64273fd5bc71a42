/*
 * String constants shared across the app: relative backend endpoint paths, two base URLs, intent
 * extra keys, action names, and labels for option and photo-source menus. The endpoint paths have
 * no leading slash and both base URLs end in one, so putting a base URL in front of a path leaves
 * exactly one separator between them.
 */
package com.torlafen.utils;

public class Constant {
    public static final String ACCEPT_TERMS = "user/accept-terms";
    public static final String ARG_LIST_DATA = "list_data";

    /**
     * Both base URLs hold the same value, so either one reaches the same backend.
     */
    public static final String API_URL = "https://survey-backend.example/api/v1/";
    public static final String API_URL_NDVI = "https://survey-backend.example/api/v1/";

    /**
     * Ends with a slash, so a further path segment can be added after it. GET_FORMS_DATA below
     * does the same.
     */
    public static final String IMAGINARY = "imaginary/";
    public static final String REPORT = "farm/report";
    public static final String FAQ = "faq";
    public static final String CREATE_SUPPORT = "support/create";
    public static final String REPLAY_SUPPORT = "support/reply";
    public static final String GET_ALL_SUPPORT = "support/all";
    public static final String EXTRA_TO_DATA = "extra_to_date";
    public static final String EXTRA_FROM_DATA = "extra_from_date";
    public static final String EXTRA_WEATHER_URL = "extra_weather_url";


    /**
     * User-visible labels for the mapping options. Code that compares against these strings must
     * change together with any edit to the wording.
     */
    public interface OptionsModes {
        String FILL_FORM = "Fill form";
        String VIEW_MAP = "View Map";
        String SURVEY_MAP = "Survey map";
        String TRACK_PATH = "Track path";
    }

    //Extras Intent
    public static final String EXTRA_FARM_NAME = "extra_farm_name";
    public static final String EXTRA_COMMENT = "extra_comment";
    public static final String EXTRA_FILTER_DATA = "extra_filter_data";
    public static final String EXTRA_FIELD_DETAILS = "extra-field_detail";
    public static final String EXTRA_VARIABLE_NAME = "extra_variable_name";
    public static final String EXTRA_VARIABLE_DATA = "extra_vriable_data";
    public static final String EXTRA_MAPPING_DATA = "extra_mapping_data";
    public static final String EXTRA_MARKER_ID = "extra_marker_id";
    public static final String EXTRA_LONGITUDE = "extra_longitude";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_IS_SUB = "extra_is_sub";
    public static final String EXTRA_IRRIGATION_TASK = "extra_irrigation_task";
    public static final String EXTRA_IRRIGATION_ACTION = "extra_action";


    /**
     * Two action names whose values are upper-case words, apart from the lower-case intent extra
     * keys.
     */
    public static final String ACTION_START = "START";
    public static final String ACTION_STOP = "STOP";


    //Image Pic
    public static final int REQUEST_CODE_UPDATE_PIC = 1;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Extra keys and action names for passing an image path and for choosing between camera and
     * gallery capture.
     */
    public interface IntentExtras {
        String IMAGE_PATH = "image-path";
        String ACTION_CAMERA = "action-camera";
        String ACTION_GALLERY = "action-gallery";
    }

    /**
     * Menu labels for the photo source, shown to the user as written.
     */
    public interface PicModes {
        String CAMERA = "Take Photo";
        String GALLERY = "Choose from Gallery";
    }

    public static final String LOGIN = "authenticate";
    public static final String REGISTER_DATA = "register/required";
    public static final String REGISTER_SUBMIT = "register/save";
    public static final String FORGOT_PASS = "forget/password";
    public static final String GET_USER_DETAIL = "user/details";
    public static final String UPDATE_ACCOUNT = "user/update";
    public static final String GET_MAP_DATA_TEST = "form/test/get/map/data";

    /**
     * Form, task and farm endpoints. GET_FORMS_DATA ends with a slash, so an id or other segment
     * is expected after it.
     */
    public static final String GET_FORMS = "form/all";
    public static final String GET_FORMS_SURVEY = "form/survey";
    public static final String GET_TASK_REQ_INFO = "task/required/info";
    public static final String TASK_CRETE = "task/create";
    public static final String TASK_UPDATE = "task/update";
    public static final String GET_ALL_TASK = "task/all";

    public static final String GET_FORMS_DATA = "form/elements/";
    public static final String GET_FARMS = "farm/all";
    public static final String GET_MAP_DATA = "form/get/map/data";
    public static final String GET_ALL_IMAGES = "pest/media/all";
    public static final String SAVE_FORMS_TRACKING_PATH = "form/tracking/path/save";

    public static final String SAVE_FORMS = "form/save";
    public static final String SYNC_DATA = "sync";
    public static final String ALL_DATA = "all";
    public static final String DELETE_MAP_MARKER = "form/data/delete";
    /**
     * Its value uses an underscore and capital letters, unlike the slash-separated endpoint paths
     * around it.
     */
    public static final String SIGHTING_ALERT = "Sighting_Alert";
}
