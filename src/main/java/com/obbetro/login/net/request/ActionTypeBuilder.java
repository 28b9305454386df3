package com.obbetro.login.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionTypeBuilder {
	
	private final String MOSS_APPID="YOUR_APP_ID";
	private final String MOSS_APP_SECRETKEY="YOUR_APP_SECRET_KEY";

	/**
	 * Shared by every instance: each constructor replaces it, so build, buildActionType and all
	 * toJson methods on any builder read the object from the most recently constructed builder.
	 */
	protected static ActionType action;

	/**
	 * Arguments are stored as given, nulls included; each toJson method leaves out any section
	 * whose object is null.
	 */
	public ActionTypeBuilder(User user, Device device, Developer developer) {
		action = new ActionType();
		action.setDeveloper(developer);
		action.setDevice(device);
		action.setUser(user);

	}

	/**
	 * Null arguments are skipped rather than stored, so a null leaves that part as the new
	 * ActionType already had it.
	 */
	public ActionTypeBuilder(User user, Device device, Developer developer,
			Param param) {
		action = new ActionType();
		if (developer != null) {
			action.setDeveloper(developer);
		}
		if (device != null) {
			action.setDevice(device);
		}
		if (user != null) {
			action.setUser(user);
		}
		if (param != null) {
			action.setParam(param);
		}
	}

	public ActionTypeBuilder(Developer developer, Param param) {
		action = new ActionType();
		action.setDeveloper(developer);
		action.setParam(param);

	}

	public ActionTypeBuilder(Developer developer, User user) {
		action = new ActionType();
		action.setDeveloper(developer);
		action.setUser(user);

	}

	/**
	 * Returns the shared object itself, which later constructors or buildActionType calls will
	 * change.
	 */
	public ActionType build() {
		return action;
	}

	/**
	 * Changes and returns the shared object, so a second call overwrites the action and param set
	 * by the first, for every holder of that reference.
	 */
	public ActionType buildActionType(String action1, Param param) {
		action.setAction(action1);
		action.setParam(param);
		return action;
	}
	/**
	 * The area name is stored through setData, but none of the toJson methods read getData; their
	 * "data" key always carries a timestamp instead.
	 */
	public ActionType buildActionType(String action1, Param param,String appChannelAreaName) {
		action.setAction(action1);
		action.setParam(param);
		action.setData(appChannelAreaName);
		return action;
	}
	

	
	public String toJson() {
		// The local JSONObject hides the static field of the same name, so the shared ActionType
		// is reached through ActionTypeBuilder.action in every toJson method.
		JSONObject action = new JSONObject();

		try {
			// "enc" goes out as the string "0", not a number.
			action.put("enc", "0");
			// Epoch milliseconds as a decimal string, so 1500 ms after the epoch becomes "1500"; a
			// new value is taken on every call.
			action.put("data", System.currentTimeMillis() + "");
			// The key is left out when no action has been set through buildActionType.
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", ActionTypeBuilder.action.getAction());

			}
			// With org.json, putting a null value removes the key, so a null apikey, secretkey or
			// packagename is omitted rather than sent as null.
			if (ActionTypeBuilder.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", ActionTypeBuilder.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						ActionTypeBuilder.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", ActionTypeBuilder.action
						.getDeveloper().getPackagename());

				action.put("developer", developer);
			}

			// Device fields are all copied under their own names; a missing device drops the whole
			// "device" section.
			if (ActionTypeBuilder.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", ActionTypeBuilder.action.getDevice()
						.getBrand());

				device.put(
						"clientType",
						ActionTypeBuilder.action.getDevice()
								.getClientType());
				device.put("dnum", ActionTypeBuilder.action.getDevice()
						.getDnum());

				device.put("ethMac", ActionTypeBuilder.action.getDevice()
						.getEthMac());

				device.put("mac", ActionTypeBuilder.action.getDevice()
						.getMac());

				device.put("model", ActionTypeBuilder.action.getDevice()
						.getModel());

				action.put("device", device);
			}
			if (ActionTypeBuilder.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", ActionTypeBuilder.action.getUser()
						.getUserToken());
				user.put("nickname", ActionTypeBuilder.action.getUser()
						.getNickname());
				user.put("phone", ActionTypeBuilder.action.getUser().getPhone());

				action.put("user", user);
			}
			// This variant sends four param keys: appName, appPn, loginMode and phone.
			if (ActionTypeBuilder.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("appName", ActionTypeBuilder.action.getParam()
						.getAppName());

				jsonParam.put("appPn",
						ActionTypeBuilder.action.getParam().getAppPn());
				
				jsonParam.put("loginMode",
						ActionTypeBuilder.action.getParam().getLoginMode());

				jsonParam.put("phone", ActionTypeBuilder.action.getParam().getPhone());

				action.put("param", jsonParam);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return action.toString();

	}
	/**
	 * Same envelope as toJson, but the param section carries only appPn and loginMode.
	 */
	public String toJsonWeLogin() {
		JSONObject action = new JSONObject();

		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", ActionTypeBuilder.action.getAction());

			}
			if (ActionTypeBuilder.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", ActionTypeBuilder.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						ActionTypeBuilder.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", ActionTypeBuilder.action
						.getDeveloper().getPackagename());

				action.put("developer", developer);
			}

			if (ActionTypeBuilder.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", ActionTypeBuilder.action.getDevice()
						.getBrand());

				device.put(
						"clientType",
						ActionTypeBuilder.action.getDevice()
								.getClientType());
				device.put("dnum", ActionTypeBuilder.action.getDevice()
						.getDnum());

				device.put("ethMac", ActionTypeBuilder.action.getDevice()
						.getEthMac());
				
				device.put("mac", ActionTypeBuilder.action.getDevice()
						.getMac());
				device.put("model", ActionTypeBuilder.action.getDevice()
						.getModel());
				action.put("device", device);
			}
			if (ActionTypeBuilder.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", ActionTypeBuilder.action.getUser()
						.getUserToken());
				user.put("nickname", ActionTypeBuilder.action.getUser()
						.getNickname());
				user.put("phone", ActionTypeBuilder.action.getUser().getPhone());
				action.put("user", user);
			}
			if (ActionTypeBuilder.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("appPn",
						ActionTypeBuilder.action.getParam().getAppPn());
				
				jsonParam.put("loginMode",
						ActionTypeBuilder.action.getParam().getLoginMode());
				action.put("param", jsonParam);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return action.toString();

	}
	/**
	 * No "enc", "data", device or user keys are written here, unlike the other variants.
	 */
	public String toJsonAgree() {
		JSONObject action = new JSONObject();
		try {
			// Whenever any action has been set, the fixed value "polling" is sent in its place;
			// with no action the key is left out.
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", "polling");
			}
			 if (ActionTypeBuilder.action.getDeveloper() != null) {
			 JSONObject developer = new JSONObject();
			 developer.put("apikey", ActionTypeBuilder.action
			 .getDeveloper().getApikey());
			 developer.put("secretkey",
					 ActionTypeBuilder.action.getDeveloper()
			 .getSecretkey());
			 developer.put("packagename", ActionTypeBuilder.action
			 .getDeveloper().getPackagename());
			 
			 action.put("developer", developer);
			 }
			if (ActionTypeBuilder.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				// Reads getPackageName, not getAppPn, and sends it as "packageName" with a capital
				// N.
				jsonParam.put("packageName",
						ActionTypeBuilder.action.getParam().getPackageName());
				action.put("param", jsonParam);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return action.toString();

	}
	
	/**
	 * The user section carries only userToken, and the param section adds the paging values start
	 * and rows next to appPn.
	 */
	public String toJsonCheckAuthrize() {
		JSONObject action = new JSONObject();

		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", ActionTypeBuilder.action.getAction());

			}
			 if (ActionTypeBuilder.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", ActionTypeBuilder.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						ActionTypeBuilder.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", ActionTypeBuilder.action
						.getDeveloper().getPackagename());
				  action.put("developer", developer);
			 }
			 if (ActionTypeBuilder.action.getDevice() != null) {
				 JSONObject device = new JSONObject();
				 device.put("brand", ActionTypeBuilder.action.getDevice()
						 .getBrand());
				 
				 device.put(
						 "clientType",
						 ActionTypeBuilder.action.getDevice()
						 .getClientType());
				 device.put("dnum", ActionTypeBuilder.action.getDevice()
						 .getDnum());
				 
				 device.put("ethMac", ActionTypeBuilder.action.getDevice()
						 .getEthMac());
				 
				 device.put("mac", ActionTypeBuilder.action.getDevice()
						 .getMac());
				 
				 device.put("model", ActionTypeBuilder.action.getDevice()
						 .getModel());
				 
				 action.put("device", device);
			 }
			 if (ActionTypeBuilder.action.getUser() != null) {
				 JSONObject user = new JSONObject();
				 user.put("userToken", ActionTypeBuilder.action.getUser()
						 .getUserToken());
				 action.put("user", user);
			 }
			 if (ActionTypeBuilder.action.getParam() != null) {
				 JSONObject jsonParam = new JSONObject();
				 jsonParam.put("appPn",
						 ActionTypeBuilder.action.getParam().getAppPn());
				 // Read from the shared Param; if they are null the keys are dropped like any
				 // other null value.
				 jsonParam.put("start",
						 ActionTypeBuilder.action.getParam().getStart());
				 jsonParam.put("rows",
						 ActionTypeBuilder.action.getParam().getRows());		
				 action.put("param", jsonParam);
			 }
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return action.toString();
		
	}
	/**
	 * Param carries appName and appPn only; the envelope is otherwise the same as toJson.
	 */
	public String toJsonPushAuthrize() {
		JSONObject action = new JSONObject();
		
		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", ActionTypeBuilder.action.getAction());
				
			}
			if (ActionTypeBuilder.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", ActionTypeBuilder.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						ActionTypeBuilder.action.getDeveloper()
						.getSecretkey());
				developer.put("packagename", ActionTypeBuilder.action
						.getDeveloper().getPackagename());
				action.put("developer", developer);
			}
			
			if (ActionTypeBuilder.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", ActionTypeBuilder.action.getDevice()
						.getBrand());
				
				device.put(
						"clientType",
						ActionTypeBuilder.action.getDevice()
						.getClientType());
				device.put("dnum", ActionTypeBuilder.action.getDevice()
						.getDnum());
				
				device.put("ethMac", ActionTypeBuilder.action.getDevice()
						.getEthMac());
				
				device.put("mac", ActionTypeBuilder.action.getDevice()
						.getMac());
				
				device.put("model", ActionTypeBuilder.action.getDevice()
						.getModel());
				
				action.put("device", device);
			}
			if (ActionTypeBuilder.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", ActionTypeBuilder.action.getUser()
						.getUserToken());

				user.put("nickname", ActionTypeBuilder.action.getUser()
						.getNickname());

				user.put("phone", ActionTypeBuilder.action.getUser().getPhone());
				action.put("user", user);
			}
			if (ActionTypeBuilder.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("appName",
						ActionTypeBuilder.action.getParam().getAppName());
				jsonParam.put("appPn",
						ActionTypeBuilder.action.getParam().getAppPn());
				action.put("param", jsonParam);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return action.toString();
		
	}

	/**
	 * No "data" timestamp is written in this variant.
	 */
	public String toJsonAd() {
		JSONObject action = new JSONObject();
		
		try {
			action.put("enc", "0");
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", ActionTypeBuilder.action.getAction());
				
			}
			if (ActionTypeBuilder.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", ActionTypeBuilder.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						ActionTypeBuilder.action.getDeveloper()
						.getSecretkey());
				developer.put("packagename", ActionTypeBuilder.action
						.getDeveloper().getPackagename());
				action.put("developer", developer);
			}
			
			if (ActionTypeBuilder.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", ActionTypeBuilder.action.getDevice()
						.getBrand());
				
				device.put(
						"clientType",
						ActionTypeBuilder.action.getDevice()
						.getClientType());
				
				device.put("dnum", ActionTypeBuilder.action.getDevice()
						.getDnum());

				device.put("ethMac", ActionTypeBuilder.action.getDevice()
						.getEthMac());

				device.put("mac", ActionTypeBuilder.action.getDevice()
						.getMac());

				device.put("model", ActionTypeBuilder.action.getDevice()
						.getModel());
				
				action.put("device", device);
			}
			if (ActionTypeBuilder.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", ActionTypeBuilder.action.getUser()
						.getUserToken());

				user.put("nickname", ActionTypeBuilder.action.getUser()
						.getNickname());

				user.put("phone", ActionTypeBuilder.action.getUser().getPhone());
				action.put("user", user);
			}
			if (ActionTypeBuilder.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				// Only contentType and pn are sent; other Param fields are ignored here.
				jsonParam.put("contentType",
						ActionTypeBuilder.action.getParam().getContentType());
				jsonParam.put("pn",
						ActionTypeBuilder.action.getParam().getPn());
				action.put("param", jsonParam);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return action.toString();		
	}
	
	/**
	 * Sends only enc, action, developer and the user token: no timestamp, device or param.
	 */
	public String toJsonOAuth2() {
		JSONObject action = new JSONObject();
		
		try {
			action.put("enc", "0");
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", ActionTypeBuilder.action.getAction());
				
			}
			if (ActionTypeBuilder.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", ActionTypeBuilder.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						ActionTypeBuilder.action.getDeveloper()
						.getSecretkey());
				developer.put("packagename", ActionTypeBuilder.action
						.getDeveloper().getPackagename());
				action.put("developer", developer);
			}
			if (ActionTypeBuilder.action.getUser() != null) {
				JSONObject use = new JSONObject();
				use.put("userToken", ActionTypeBuilder.action
						.getUser().getUserToken());
				action.put("user", use);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return action.toString();		
	}
	
	/**
	 * Same as toJson except the param section sends grantType in place of loginMode and phone.
	 */
	public String toUserJson() {
		JSONObject action = new JSONObject();

		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", ActionTypeBuilder.action.getAction());

			}
			if (ActionTypeBuilder.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", ActionTypeBuilder.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						ActionTypeBuilder.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", ActionTypeBuilder.action
						.getDeveloper().getPackagename());

				action.put("developer", developer);
			}

			if (ActionTypeBuilder.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", ActionTypeBuilder.action.getDevice()
						.getBrand());

				device.put(
						"clientType",
						ActionTypeBuilder.action.getDevice()
								.getClientType());
				device.put("dnum", ActionTypeBuilder.action.getDevice()
						.getDnum());

				device.put("ethMac", ActionTypeBuilder.action.getDevice()
						.getEthMac());

				device.put("mac", ActionTypeBuilder.action.getDevice()
						.getMac());

				device.put("model", ActionTypeBuilder.action.getDevice()
						.getModel());

				action.put("device", device);
			}
			if (ActionTypeBuilder.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", ActionTypeBuilder.action.getUser()
						.getUserToken());
				user.put("nickname", ActionTypeBuilder.action.getUser()
						.getNickname());
				user.put("phone", ActionTypeBuilder.action.getUser().getPhone());
				action.put("user", user);
			}
			if (ActionTypeBuilder.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("appName",
						ActionTypeBuilder.action.getParam().getAppName());
				jsonParam.put("appPn",
						ActionTypeBuilder.action.getParam().getAppPn());
				jsonParam.put("grantType",
						ActionTypeBuilder.action.getParam().getGrantType());
				action.put("param", jsonParam);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return action.toString();
	}
	/**
	 * The lightest envelope: enc, timestamp, action and developer only; any user, device or param
	 * set on the shared object is not sent.
	 */
	public String toJsonList() {
		JSONObject action = new JSONObject();

		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (ActionTypeBuilder.action.getAction() != null) {
				action.put("action", ActionTypeBuilder.action.getAction());

			}
			if (ActionTypeBuilder.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", ActionTypeBuilder.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						ActionTypeBuilder.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", ActionTypeBuilder.action
						.getDeveloper().getPackagename());

				action.put("developer", developer);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return action.toString();

	}
}
