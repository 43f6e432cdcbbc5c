/*
 * Routes a command coming from JavaScript to one of two keyboard managers, both built once in the
 * constructor against the same Context and WebView. exec reads the target manager name and action
 * from one JSON object and up to three string arguments from the other. It then picks the matching
 * manager method by exact string comparison, parsing numeric or boolean arguments where that
 * method needs them. The manager's return value is handed back as an Object, or a single space
 * when nothing matched. destroyAllKb clears the keyboards held by both managers.
 */
package com.galtaria.lib_safakeyboard;

import android.content.Context;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class JsandAndroidTools  {

	private CWebManager webManager;	
	/**
	 * Package-private, so other classes in this package can reach it directly; exec uses it when
	 * act1 is "CwebPopPwdInputManager".
	 */
	CwebPopPwdInputManager popPwdInputManager;
	
	public JsandAndroidTools(Context context, WebView webView) {
		webManager = new CWebManager(context,webView);
		popPwdInputManager=new CwebPopPwdInputManager(context,webView);
	}

	/**
	 * Dispatches on act2 first, then on act1. Any act2 not listed, or an act1 naming neither
	 * manager, leaves the result as a single space. setKeyBoardType, getComplexLevel,
	 * setMaxLength, setMinLength, setFinishButton and setKeyBoardBg are wired only for
	 * CWebManager, so the same action aimed at CwebPopPwdInputManager also returns the space.
	 */
	public Object exec(JSONObject js1, JSONObject js2)   {
		String act1 = "";
		String act2=""; 
		String arg1="";
		String arg2="";
		String arg3="";	
		// Returned unchanged when no branch assigns a value or a caught exception skips the
		// assignment.
		Object result=(Object)" ";
		try {
			 // getString throws JSONException when arg1 is absent, which skips all the reads after
			 // it: act1 and act2 stay empty, no branch matches, and exec returns " ". The other
			 // fields use optString, so a missing one becomes an empty string instead.
			 arg1=js2.getString("arg1");					
			 arg2=js2.optString("arg2");					
			 arg3=js2.optString("arg3");	
			 act1=js1.optString("act1");					
			 act2=js1.optString("act2");					
				
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if("createKeyBoard".equals(act2)){
			if(act1.equals("CWebManager")){
				// Boolean.parseBoolean gives true only for "true" in any letter case; an empty or
				// missing arg2 gives false.
				result =(Object)webManager
					.createKeyBoard(arg1,Boolean.parseBoolean(arg2));				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager
						.createKeyBoard(arg1,Boolean.parseBoolean(arg2));	
			}

		}else if("showWindow".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.showWindow(arg1);
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.showWindow(arg1);
			}
		}else if("closeWindow".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.closeWindow(arg1);
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.closeWindow(arg1);
			}
		}else if("clear".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.clear(arg1);
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.clear(arg1);
			}
		}else if("setKeyBoardType".equals(act2)){
			if(act1.equals("CWebManager")){
				 // Integer.parseInt throws NumberFormatException for an empty or non-numeric arg2
				 // or arg3, for example when the caller leaves them out. exec does not catch it,
				 // so it reaches the caller; the same holds for every parseInt below.
				 result =(Object)webManager.setKeyBoardType(arg1, Integer.parseInt(arg2), Integer.parseInt(arg3));
			}
			
		}else if("destroyKeyBoard".equals(act2)){
			if(act1.equals("CWebManager")){
				 result =(Object)webManager.destroyKeyBoard(arg1);	
			}else if(act1.equals("CwebPopPwdInputManager")){
				 result =(Object)popPwdInputManager.destroyKeyBoard(arg1);
			}
		}else if("getEncResult".equals(act2)){
			// An UnsupportedEncodingException from either manager is printed and dropped, leaving
			// the result as " ".
			try {
				if(act1.equals("CWebManager")){
					result =(Object)webManager.getEncResult(arg1);	
				}else if(act1.equals("CwebPopPwdInputManager")){
					result =(Object)popPwdInputManager.getEncResult(arg1);	
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if("setpublicKeyDER".equals(act2)){
			if(act1.equals("CWebManager")){
				// Both strings are passed through unparsed; arg2 is an empty string when the
				// caller omitted it.
				result =(Object)webManager.setpublicKeyDER(arg1, arg2);
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.setpublicKeyDER(arg1, arg2);
			}
		}else if("verify".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.verify(arg1);	
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.verify(arg1);
			}

		}else if("getVersion".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.getVersion(arg1);	
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.getVersion(arg1);
			}
	
		}else if("getComplexLevel".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.getComplexLevel(arg1);
			}
	
		}else if("lastError".equals(act2)){
			if(act1.equals("CWebManager")){
				 result =(Object)webManager.lastError(arg1);	
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.lastError(arg1);
			}

		}else if("setRegex".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.setRegex(arg1,arg2);
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.setRegex(arg1,arg2);
			}
		}else if("setDictionaryFilter".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.setDictionaryFilter(arg1, arg2);
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.setDictionaryFilter(arg1, arg2);
			}
		}else if("getChecksum".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.getChecksum(arg1,Integer.parseInt(arg2));	
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.getChecksum(arg1,Integer.parseInt(arg2));
			}
		}else if("setNonce".equals(act2)){
			if(act1.equals("CWebManager")){
				 result =(Object)webManager.setNonce(arg1, arg2);	
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.setNonce(arg1, arg2);
			}
		}else if("setLicense".equals(act2)){
			if(act1.equals("CWebManager")){
				 result =(Object)webManager.setLicense(arg1,arg2);	
				
			}else if (act1.equals("CwebPopPwdInputManager")){
				 result =(Object)popPwdInputManager.setLicense(arg1,arg2);	
			}
		}else if("setAlgorithmMode".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.setAlgorithmMode(arg1, Integer.parseInt(arg2));	
				
			}else if (act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.setAlgorithmMode(arg1, Integer.parseInt(arg2));	
			}
		}else if("setMaxLength".equals(act2)){
			if(act1.equals("CWebManager")){
				 result =(Object)webManager.setMaxLength(arg1, Integer.parseInt(arg2));	
				
			}
		}else if("setMinLength".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.setMinLength(arg1, Integer.parseInt(arg2));	
				
			}
		}else if("setKeyboardBtDownProp".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.setKeyboardBtDownProp(arg1, Integer.parseInt(arg2));	
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.setKeyboardBtDownProp(arg1, Integer.parseInt(arg2));	
			}
		}else if("getKbProtocol".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.getKbProtocol(arg1);
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.getKbProtocol(arg1);
			}

		}else if("syncKBProtocol".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.syncKBProtocol(arg1,arg2);	
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.syncKBProtocol(arg1,arg2);
			}
		}else if("setFinishButton".equals(act2)){
			if(act1.equals("CWebManager")){
				// Mixes a parsed integer from arg2 with the raw string in arg3.
				result =(Object)webManager.setFinishButton(arg1, Integer.parseInt(arg2), arg3);	
				
			}
	
		}else if("getPwdlength".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.getPwdlength(arg1);
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				result =(Object)popPwdInputManager.getPwdlength(arg1);
			}
	
		}else if("setKeyBoardBg".equals(act2)){
			if(act1.equals("CWebManager")){
				result =(Object)webManager.setKeyBoardBg(arg1, arg2, arg3);
				
			}

		}else if("getRandom".equals(act2)){
			// Ignores act1 and every argument, so any act1 value gets a fresh random string.
			result=(Object)createRandomString();
		}else if("setIsopenTuchSund".equals(act2)){
			
			if(act1.equals("CWebManager")){
				
				result =(Object)webManager.setIsopenTuchSund(arg1,Boolean.parseBoolean(arg2));	
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				
				result =(Object)popPwdInputManager.setIsopenTuchSund(arg1,Boolean.parseBoolean(arg2));
				
			}
			
		}else if("setTouchMusic".equals(act2)){
			
			if(act1.equals("CWebManager")){
				
				result =(Object)webManager.setTouchMusic(arg1,arg2);
				
			}else if(act1.equals("CwebPopPwdInputManager")){
				
				result =(Object)popPwdInputManager.setTouchMusic(arg1,arg2);
			}
		}

		
		return result;
	}

	/**
	 * UUID.toString gives 36 lowercase characters in 8-4-4-4-12 groups; removing the four hyphens
	 * leaves 32 hexadecimal characters.
	 */
	private String createRandomString() {
		String rand = UUID.randomUUID().toString();
		return rand.replace("-", "");
	}	
	
	

	
	
		
	/**
	 * Clears the popup manager first, then the web manager. The manager objects stay in their
	 * fields, so later exec calls still reach them.
	 */
	public void destroyAllKb(){
		popPwdInputManager.clearAllKb();
		webManager.clearAllKb();
	}
}
