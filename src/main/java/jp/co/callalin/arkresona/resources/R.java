package jp.co.callalin.arkresona.resources;

public final class R {
  public static final class drawable {
    public static final int notify_icon=0x7f06011c;
  }
  public static final class string {
    public static final int app_name=0x7f0b001f;
    public static final int daum_client_id=0x7f0b0035;
    public static final int default_web_client_id=0x7f0b0036;
    public static final int facebook_app_id=0x7f0b0038;
    public static final int firebase_database_url=0x7f0b003a;
    public static final int gcm_defaultSenderId=0x7f0b003b;
    public static final int google_api_key=0x7f0b003c;
    public static final int google_app_id=0x7f0b003d;
    public static final int google_storage_bucket=0x7f0b003e;
    public static final int gplus_app_id=0x7f0b003f;
    public static final int hello_world=0x7f0b0040;
    public static final int menu_settings=0x7f0b0041;
  }
}
