/*
 * Builds the JSON request bodies for login-related calls. A constructor fills one ActionType with
 * whichever developer, device, user and param it is given. buildActionType then sets an action
 * name (and a param, optionally data) on that same object, and one of the toJson variants turns it
 * into a string. The variants share one shape: a top-level action plus nested developer, device,
 * user and param objects, each added only when its getter returns non-null. They differ in which
 * parts and inner fields they send and in whether they add the enc and data keys. Every serializer
 * reads the shared object at call time, so the action name must be set before serializing or the
 * action key is left out.
 */
package com.obbetro.login.net.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionTypeBuilder {
	
	private final String MOSS_APPID="YOUR_APP_ID";
	private final String MOSS_APP_SECRETKEY="YOUR_APP_SECRET_KEY";

	/**
	 * This builder's own object: build, buildActionType and all toJson methods read the one its
	 * constructor made.
	 */
	protected ActionType action;

	/**
	 * Sets all three parts without checking, so a null argument is passed straight to its setter.
	 * Param is left for buildActionType to supply.
	 */
	public ActionTypeBuilder(User user, Device device, Developer developer) {
		action = new ActionType();
		action.setDeveloper(developer);
		action.setDevice(device);
		action.setUser(user);

	}

	/**
	 * Unlike the three-argument form, calls a setter only for a non-null argument, so a null
	 * leaves that part as a fresh ActionType holds it.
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

	/**
	 * User and device are not set here; the serializers include them only if the ActionType
	 * getters return non-null.
	 */
	public ActionTypeBuilder(Developer developer, Param param) {
		action = new ActionType();
		action.setDeveloper(developer);
		action.setParam(param);

	}

	/**
	 * Param is not set here and is left for buildActionType to supply.
	 */
	public ActionTypeBuilder(Developer developer, User user) {
		action = new ActionType();
		action.setDeveloper(developer);
		action.setUser(user);

	}

	/**
	 * Returns this builder's object itself, which later buildActionType calls on it will change.
	 */
	public ActionType build() {
		return action;
	}

	/**
	 * Changes and returns this builder's object, so a second call overwrites the action and param
	 * set by the first, for every holder of that reference.
	 */
	public ActionType buildActionType(String actionName, Param param) {
		action.setAction(actionName);
		action.setParam(param);
		return action;
	}
	/**
	 * Same as the two-argument form, and also stores appChannelAreaName on the shared object
	 * through setData.
	 */
	public ActionType buildActionType(String actionName, Param param,String appChannelAreaName) {
		action.setAction(actionName);
		action.setParam(param);
		action.setData(appChannelAreaName);
		return action;
	}
	

	
	public String toJson() {
		// The local JSONObject hides the field of the same name, so this builder's ActionType is
		// reached through this.action in every toJson method.
		JSONObject action = new JSONObject();

		try {
			// enc is always the string "0", and data is the current time in milliseconds as a
			// decimal string, so two calls a moment apart give different output even for an
			// unchanged object.
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (this.action.getAction() != null) {
				action.put("action", this.action.getAction());

			}
			// Developer is serialized the same way in every variant: apikey, secretkey and
			// packagename.
			if (this.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				// org.json's put removes the key when the value is null, so a developer with no
				// apikey yields an object without that key rather than a null entry.
				developer.put("apikey", this.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						this.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", this.action
						.getDeveloper().getPackagename());

				action.put("developer", developer);
			}

			// Device is sent as these six fields, and every variant that sends a device sends the
			// same six.
			if (this.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", this.action.getDevice()
						.getBrand());

				device.put(
						"clientType",
						this.action.getDevice()
								.getClientType());
				device.put("dnum", this.action.getDevice()
						.getDnum());

				device.put("ethMac", this.action.getDevice()
						.getEthMac());

				device.put("mac", this.action.getDevice()
						.getMac());

				device.put("model", this.action.getDevice()
						.getModel());

				action.put("device", device);
			}
			// This is the full user form of userToken, nickname and phone; toJsonCheckAuthrize and
			// toJsonOAuth2 send the token alone.
			if (this.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", this.action.getUser()
						.getUserToken());
				user.put("nickname", this.action.getUser()
						.getNickname());
				user.put("phone", this.action.getUser().getPhone());

				action.put("user", user);
			}
			// Of all the serializers, this one sends the most param keys: appName, appPn,
			// loginMode and phone.
			if (this.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("appName", this.action.getParam()
						.getAppName());

				jsonParam.put("appPn",
						this.action.getParam().getAppPn());
				
				jsonParam.put("loginMode",
						this.action.getParam().getLoginMode());

				jsonParam.put("phone", this.action.getParam().getPhone());

				action.put("param", jsonParam);

			}
		} catch (JSONException e) {
			// A failed put is only logged, and the method still returns the keys added before the
			// failure, so callers never receive an exception.
			e.printStackTrace();
		}

		return action.toString();

	}
	/**
	 * Same envelope as toJson, except that the param object carries only appPn and loginMode.
	 */
	public String toJsonWeLogin() {
		JSONObject action = new JSONObject();

		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (this.action.getAction() != null) {
				action.put("action", this.action.getAction());

			}
			if (this.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", this.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						this.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", this.action
						.getDeveloper().getPackagename());

				action.put("developer", developer);
			}

			if (this.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", this.action.getDevice()
						.getBrand());

				device.put(
						"clientType",
						this.action.getDevice()
								.getClientType());
				device.put("dnum", this.action.getDevice()
						.getDnum());

				device.put("ethMac", this.action.getDevice()
						.getEthMac());
				
				device.put("mac", this.action.getDevice()
						.getMac());
				device.put("model", this.action.getDevice()
						.getModel());
				action.put("device", device);
			}
			if (this.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", this.action.getUser()
						.getUserToken());
				user.put("nickname", this.action.getUser()
						.getNickname());
				user.put("phone", this.action.getUser().getPhone());
				action.put("user", user);
			}
			// appName and phone are not sent here even when the Param has them.
			if (this.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("appPn",
						this.action.getParam().getAppPn());
				
				jsonParam.put("loginMode",
						this.action.getParam().getLoginMode());
				action.put("param", jsonParam);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return action.toString();

	}
	/**
	 * Sends no enc, no data, no user and no device: only action, developer and a param holding
	 * packageName.
	 */
	public String toJsonAgree() {
		JSONObject action = new JSONObject();
		try {
			// The stored action name decides only whether the key appears; the value sent is
			// always the literal "polling", whatever name buildActionType set.
			if (this.action.getAction() != null) {
				action.put("action", "polling");
			}
			 if (this.action.getDeveloper() != null) {
			 JSONObject developer = new JSONObject();
			 developer.put("apikey", this.action
			 .getDeveloper().getApikey());
			 developer.put("secretkey",
					 this.action.getDeveloper()
			 .getSecretkey());
			 developer.put("packagename", this.action
			 .getDeveloper().getPackagename());
			 
			 action.put("developer", developer);
			 }
			// packageName here comes from Param and is separate from the packagename read from
			// Developer above.
			if (this.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("packageName",
						this.action.getParam().getPackageName());
				action.put("param", jsonParam);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return action.toString();

	}
	
	/**
	 * Full developer and device like toJson, but the user is cut to its token and param carries
	 * appPn, start and rows.
	 */
	public String toJsonCheckAuthrize() {
		JSONObject action = new JSONObject();

		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (this.action.getAction() != null) {
				action.put("action", this.action.getAction());

			}
			 if (this.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", this.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						this.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", this.action
						.getDeveloper().getPackagename());
				  action.put("developer", developer);
			 }
			 if (this.action.getDevice() != null) {
				 JSONObject device = new JSONObject();
				 device.put("brand", this.action.getDevice()
						 .getBrand());
				 
				 device.put(
						 "clientType",
						 this.action.getDevice()
						 .getClientType());
				 device.put("dnum", this.action.getDevice()
						 .getDnum());
				 
				 device.put("ethMac", this.action.getDevice()
						 .getEthMac());
				 
				 device.put("mac", this.action.getDevice()
						 .getMac());
				 
				 device.put("model", this.action.getDevice()
						 .getModel());
				 
				 action.put("device", device);
			 }
			 // Unlike toJson, only userToken is sent; nickname and phone are left out.
			 if (this.action.getUser() != null) {
				 JSONObject user = new JSONObject();
				 user.put("userToken", this.action.getUser()
						 .getUserToken());
				 action.put("user", user);
			 }
			 if (this.action.getParam() != null) {
				 JSONObject jsonParam = new JSONObject();
				 jsonParam.put("appPn",
						 this.action.getParam().getAppPn());
				 // Read from this builder's Param; if they are null the keys are dropped like any
				 // other null value.
				 jsonParam.put("start",
						 this.action.getParam().getStart());
				 jsonParam.put("rows",
						 this.action.getParam().getRows());		
				 action.put("param", jsonParam);
			 }
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return action.toString();
		
	}
	/**
	 * Same as toJson except that param holds only appName and appPn.
	 */
	public String toJsonPushAuthrize() {
		JSONObject action = new JSONObject();
		
		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (this.action.getAction() != null) {
				action.put("action", this.action.getAction());
				
			}
			if (this.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", this.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						this.action.getDeveloper()
						.getSecretkey());
				developer.put("packagename", this.action
						.getDeveloper().getPackagename());
				action.put("developer", developer);
			}
			
			if (this.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", this.action.getDevice()
						.getBrand());
				
				device.put(
						"clientType",
						this.action.getDevice()
						.getClientType());
				device.put("dnum", this.action.getDevice()
						.getDnum());
				
				device.put("ethMac", this.action.getDevice()
						.getEthMac());
				
				device.put("mac", this.action.getDevice()
						.getMac());
				
				device.put("model", this.action.getDevice()
						.getModel());
				
				action.put("device", device);
			}
			if (this.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", this.action.getUser()
						.getUserToken());

				user.put("nickname", this.action.getUser()
						.getNickname());

				user.put("phone", this.action.getUser().getPhone());
				action.put("user", user);
			}
			if (this.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("appName",
						this.action.getParam().getAppName());
				jsonParam.put("appPn",
						this.action.getParam().getAppPn());
				action.put("param", jsonParam);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return action.toString();
		
	}

	/**
	 * No data timestamp is added, so the output does not depend on when the method is called.
	 */
	public String toJsonAd() {
		JSONObject action = new JSONObject();
		
		try {
			action.put("enc", "0");
			if (this.action.getAction() != null) {
				action.put("action", this.action.getAction());
				
			}
			if (this.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", this.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						this.action.getDeveloper()
						.getSecretkey());
				developer.put("packagename", this.action
						.getDeveloper().getPackagename());
				action.put("developer", developer);
			}
			
			if (this.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", this.action.getDevice()
						.getBrand());
				
				device.put(
						"clientType",
						this.action.getDevice()
						.getClientType());
				
				device.put("dnum", this.action.getDevice()
						.getDnum());

				device.put("ethMac", this.action.getDevice()
						.getEthMac());

				device.put("mac", this.action.getDevice()
						.getMac());

				device.put("model", this.action.getDevice()
						.getModel());
				
				action.put("device", device);
			}
			if (this.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", this.action.getUser()
						.getUserToken());

				user.put("nickname", this.action.getUser()
						.getNickname());

				user.put("phone", this.action.getUser().getPhone());
				action.put("user", user);
			}
			// param is sent as contentType and pn only; none of the app or login fields used by
			// the other variants appear.
			if (this.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("contentType",
						this.action.getParam().getContentType());
				jsonParam.put("pn",
						this.action.getParam().getPn());
				action.put("param", jsonParam);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return action.toString();		
	}
	
	/**
	 * Sends enc, action, developer and the user's token only; device and param are never sent,
	 * even when set on the object.
	 */
	public String toJsonOAuth2() {
		JSONObject action = new JSONObject();
		
		try {
			action.put("enc", "0");
			if (this.action.getAction() != null) {
				action.put("action", this.action.getAction());
				
			}
			if (this.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", this.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						this.action.getDeveloper()
						.getSecretkey());
				developer.put("packagename", this.action
						.getDeveloper().getPackagename());
				action.put("developer", developer);
			}
			if (this.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", this.action
						.getUser().getUserToken());
				action.put("user", user);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return action.toString();		
	}
	
	/**
	 * Same as toJson except that param replaces loginMode and phone with grantType.
	 */
	public String toUserJson() {
		JSONObject action = new JSONObject();

		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (this.action.getAction() != null) {
				action.put("action", this.action.getAction());

			}
			if (this.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", this.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						this.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", this.action
						.getDeveloper().getPackagename());

				action.put("developer", developer);
			}

			if (this.action.getDevice() != null) {
				JSONObject device = new JSONObject();
				device.put("brand", this.action.getDevice()
						.getBrand());

				device.put(
						"clientType",
						this.action.getDevice()
								.getClientType());
				device.put("dnum", this.action.getDevice()
						.getDnum());

				device.put("ethMac", this.action.getDevice()
						.getEthMac());

				device.put("mac", this.action.getDevice()
						.getMac());

				device.put("model", this.action.getDevice()
						.getModel());

				action.put("device", device);
			}
			if (this.action.getUser() != null) {
				JSONObject user = new JSONObject();
				user.put("userToken", this.action.getUser()
						.getUserToken());
				user.put("nickname", this.action.getUser()
						.getNickname());
				user.put("phone", this.action.getUser().getPhone());
				action.put("user", user);
			}
			if (this.action.getParam() != null) {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("appName",
						this.action.getParam().getAppName());
				jsonParam.put("appPn",
						this.action.getParam().getAppPn());
				jsonParam.put("grantType",
						this.action.getParam().getGrantType());
				action.put("param", jsonParam);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return action.toString();
	}
	/**
	 * The lightest envelope: enc, timestamp, action and developer only; any user, device or param
	 * set on this builder's object is not sent.
	 */
	public String toJsonList() {
		// Whatever parts were set, the string always contains enc and data, and action and
		// developer appear only when present.
		JSONObject action = new JSONObject();

		try {
			action.put("enc", "0");
			action.put("data", System.currentTimeMillis() + "");
			if (this.action.getAction() != null) {
				action.put("action", this.action.getAction());

			}
			if (this.action.getDeveloper() != null) {
				JSONObject developer = new JSONObject();
				developer.put("apikey", this.action
						.getDeveloper().getApikey());
				developer.put("secretkey",
						this.action.getDeveloper()
								.getSecretkey());
				developer.put("packagename", this.action
						.getDeveloper().getPackagename());

				action.put("developer", developer);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return action.toString();

	}
}
