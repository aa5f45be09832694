/*
 * Activates a registration code through a dialog and two server round trips. ShowDialog builds a
 * dialog that cannot be dismissed with the back key. Its confirm button calls LandAction, which
 * posts the typed code to the query URL. The reply is checked against the specialty read in the
 * constructor, and if it passes, activate posts the code with the user id to the update URL. On
 * success, activate records the activation in two SharedPreferences files and closes the dialog.
 * The code, dialog and input box are shared fields, so ShowDialog must run before LandAction,
 * which reads regist_text.
 */
package com.gardarex.medical;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gardarex.ConectURL;
import com.gardarex.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivateAction
{
	private Context context;
	protected RequestQueue requestQueue;
	private AlertDialog dlg;
	
	private String regist_num;
	private EditText regist_text;
	/**
	 * Holds the stored integer as a decimal string so it can be compared with the server's string,
	 * e.g. a stored 3 becomes "3", and a missing value gives "0".
	 */
	private String specialty;				//专业
	/**
	 * Null when no USER_ID was saved; sent as the userid parameter in activate.
	 */
	private String nameid;
	private InputStream inputStream = null;
	
	public  static final String SHIYONGBAN = "shiyong";
    /**
     * The value 0 is the platform's private mode, used for both files written on success.
     */
    private static int MODE_PRIVATE = 0x0000;
	
	//错误信息
	private static final String ERR_WRONG = "注册码不正确";
	private static final String ERR_NOMATCH = "注册码与专业不相符合";
	private static final String ERR_USED = "注册码已注册,请更换注册码";
	private static final String MSG_SUCCESS = "注册成功!";
	private static final String MSG_FAIL = "注册失败!";
	
	public ActivateAction(Context context)
	{
		super();

		this.context = context;
		
        SharedPreferences sharedPreferences = context.getSharedPreferences("xueke", 0);
        int spa = sharedPreferences.getInt("discriminate", 0);
        specialty = String.valueOf(spa);
        // One queue per instance, shared by the query and the update requests.
        requestQueue = Volley.newRequestQueue(context);
        SharedPreferences saveUser = context.getSharedPreferences("userInfo", MODE_PRIVATE);
        nameid = saveUser.getString("USER_ID", null);
	}

	public String getRegist_num()
	{
		return regist_num;
	}

	/**
	 * Overwritten by LandAction from the input box whenever confirm is pressed.
	 */
	public void setRegist_num(String num)
	{
		regist_num = num;
	}

	public boolean Submit()
	{
		return true;		
	}
	
	public void ShowDialog()
	{
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 清除该标志,使输入框可以弹出软键盘.
		Window window = dlg.getWindow();
		// The custom layout must be set before the lookups below, so regist_text is non-null only
		// after this method has run.
		window.setContentView(R.layout.dialog_commit);
		regist_text = (EditText)window.findViewById(R.id.regist_num);
		Button btn_confirm = (Button)window.findViewById(R.id.btn_confirm);
		Button btn_cancel = (Button)window.findViewById(R.id.btn_cancel);
		// Back key cannot close it; only the cancel button or a successful activation do.
		dlg.setCancelable(false);
		
		btn_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlg.cancel();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog stays open here, so after any failure toast the user can edit the
				// code and press confirm again.
				LandAction();
			}
		});
	}
	private void LandAction()
	{
		String url = ConectURL.ACTIVATE_QUERY_URL;   //请求的url
		// Kept in the field so the request parameters and the reply check use the same trimmed
		// value.
		regist_num = regist_text.getText().toString().trim();  //注册验证码，作为参数发送给服务器
		
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				//This code is executed if the server responds, whether or not the response contains data.  
				//The String 'response' contains the server's response.

				try{

					JSONTokener jsonParser = new JSONTokener(response); 
		            JSONObject js = (JSONObject) jsonParser.nextValue(); 
		             
		            String zhucema;
		            String zhuanye; //验证码与专业
		            int disinction;
		            
		            zhucema = js.getString("zhucema");
		            zhuanye = js.getString("zhuanye");
		            disinction = js.getInt("distinction");
		           
		            // Checks run in order: echoed code, then specialty, then distinction. For
		            // example, typed "ABC" with server zhucema "ABC", zhuanye "3", specialty "3"
		            // and distinction 1 calls activate, while distinction 0 shows ERR_USED.
		            if (zhucema.equals(regist_num))
		            {
		            	if (!zhuanye.equals(specialty))
		            	{
		            		ShowToast(ERR_NOMATCH);
		            	}
		            	else if(!(disinction == 1))
		            	{
		            		ShowToast(ERR_USED);
		            	}
		            	else
		            	{
		            		activate();
		            	}
		            }
		            else
		            {
		            	ShowToast(ERR_WRONG);
		            }
		            
				}catch (Exception ex)
				{
					ex.printStackTrace();
					ShowToast(MSG_FAIL);
				}finally
				{
					try
		            {
		                if (inputStream != null)
		                {
		                    inputStream.close();
		                    inputStream = null;
		                }
		            } catch (Exception e)
		            {
		                e.printStackTrace();	
		            }
				}
			}
		},
			    new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(MSG_FAIL);
						
					}
			}){
			    	@Override
			    	protected Map<String, String> getParams() {
			    		Map<String, String> params = new HashMap<String, String>();
			    		params.put("zhucema", regist_num);
			    		return params;
			    	}
			    };
		
		requestQueue.add(postRequest);
	}
	
	/**
	 * Reached only from LandAction after the code, specialty and distinction checks all pass.
	 */
	private void activate()
	{
		String url = ConectURL.ACTIVATE_UPDATE_URL;   //请求的url
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				//This code is executed if the server responds, whether or not the response contains data.  
				//The String 'response' contains the server's response.

				try{

					JSONTokener jsonParser = new JSONTokener(response); 
		            JSONObject js = (JSONObject) jsonParser.nextValue(); 
		             
		            int arg = js.getInt("arg");
		           
		            // Only arg 1 counts as success; any other value keeps the dialog open and
		            // shows MSG_FAIL.
		            if (arg==1)
		            {
		            	//修改SharedPreferences;
		            	SharedPreferences sharedPreferences = context.getSharedPreferences(SHIYONGBAN,MODE_PRIVATE);  
		                Editor editor = sharedPreferences.edit();
		                // Writes 1 under key "shiyongban" in the "shiyong" file; commit writes
		                // synchronously before the next step.
		                editor.putInt("shiyongban", 1);
		                editor.commit();
		                
		            	SharedPreferences sp = context.getSharedPreferences("ZHUCEMA", MODE_PRIVATE);
						Editor zhucema_AC = sp.edit();
						// Saves the activated code so it can be read later from the "ZHUCEMA"
						// file.
						zhucema_AC.putString("zhucema",regist_num);
						zhucema_AC.commit();
		            	ShowToast(MSG_SUCCESS);
		            	// The only place the dialog is closed apart from the cancel button.
		            	dlg.cancel();      	
		            }
		            else
		            {
		            	ShowToast(MSG_FAIL);
		            }
		           
				}catch (Exception ex)
				{
					ex.printStackTrace();
					ShowToast(MSG_FAIL);
				}finally
				{
					try
		            {
		                if (inputStream != null)
		                {
		                    inputStream.close();
		                    inputStream = null;
		                }
		            } catch (Exception e)
		            {
		                e.printStackTrace();	
		            }
				}
			}
		},
			    new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowToast(MSG_FAIL);
						
					}
			}){
			    	@Override
			    	protected Map<String, String> getParams() {
			    		Map<String, String> params = new HashMap<String, String>();
			    		params.put("zhucema", regist_num); //验证码
			    		params.put("userid", nameid); //用户ID
			    		return params;
			    	}
			    };
		
		requestQueue.add(postRequest);
	}

	public  void  ShowToast(String str)
	{
		// Short-duration toast on the stored context; used for every success and failure message
		// in this class.
		Toast.makeText(context,str, Toast.LENGTH_SHORT).show();
	}
}
