package com.fennolor.sharesdk;

public final class R {
	private R() {
	}

	public static final class id {
		
		public static int zl_login_dialog_instagram_webview = 0x7f0602f7;
		private id() {
		}
	}
	public static final class integer {
		
		public static int com_vk_sdk_AppId = 0x7f07000a;
		private integer() {
		}
	}
	
	public static final class layout {
		
		public static int zl_login_dialog_instagram = 0x7f0800b6;
		private layout() {
		}
	}
	
	public static final class string {
	
		public static int app_name = 0x7f090001;
		public static int facebook_app_id = 0x7f090122;
		public static int fb_login_protocol_scheme = 0x7f09012e;
		public static int game_services_project_id = 0x7f090135;
		public static int facebook_client_token = 0x7f090124;
		public static int Facebook_providerAuth = 0x7f09004b;
		public static int Kakao_appKey = 0x7f09004c;
		private string() {
		}
	}
	
	public static final class xml {
		
		public static int zl_abroad_share_file_paths = 0x7f0c0007;
		private xml() {
		}
	}
}
