/*
 * Runs one of four requests, login, upload, download or search, chosen by which public a overload
 * is called. Each overload stores the listener, the mode in b_4 and its arguments, then calls o().
 * The overridden c() acts on the inherited state n: init moves to start, and start runs the stored
 * mode's request, passes the returned bytes to onData and calls m(). d() calls onEnd(q) on the
 * listener unless m is true.
 */
package com.iflytek.msc.f;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.msc.c.c;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;

public class a extends c
{
	enum a_2
	{
		login,
		upload,
		download,
		search
	}
	
	
	private String a_4 = "";
	private a_2 b_4 = a_2.upload;
	private byte[] c_3 = null;
	private String d = "";
	private String e = "";
	private String f = "";
	
	private b g = new b();
	private SpeechListener h = null;

	public a(Context context)
	{
		super(context);
		
	}
	
	// download request
	public void a(SpeechListener listener, String pathString)
	{
		this.h = listener;
		a(pathString);
		b_4 = a_2.download;
		o();
	}
	
	// search request
	public void a(SpeechListener listener, String pathString, String wordString)
	{
		this.h = listener;
		a(pathString);
		b_4 = a_2.search;
		this.a_4 = wordString;
		o();
	}
	
	// login request
	public void a(SpeechListener listener, String username, String password, com.iflytek.b.b loginInfo)
	{
		this.e = username;
		this.f = password;
		this.h = listener;
		b_4 = a_2.login;
		a(loginInfo);
		o();
	}
	
	// upload request
	public void a(SpeechListener listener, String name, String pathString, byte[] data)
	{
		this.h = listener;
		a(pathString);
		this.d = name;
		this.c_3 = data;
		b_4 = a_2.upload;
		o();
	}
	
	@Override
	protected void c() throws Exception
	{
		if(n == c.a.init)
		{
			a(c.a.start);
		}
		else if(n == c.a.start)
		{
			byte[] data = null;
			
			if (b_4 == a_2.login)
			{
				b.a(l, e, f, n());
			} 
			else if(b_4 == a_2.upload)
			{
				if(c_3 == null || c_3.length <= 0)
				{
					// Empty upload data fails before any request is made; an empty search word
					// fails the same way below.
					throw new SpeechError(13, 30000);
				}
				data = g.a(l, d, c_3, n());
			}
			else if(b_4 == a_2.download)
			{
				data = g.a(l, n());
			}
			else if(b_4 == a_2.search)
			{
				if(TextUtils.isEmpty(a_4))
				{
					throw new SpeechError(13, 30000);
				}
				data = g.a(l, n(), a_4);
			}
			
			// Login hands nothing to the listener; the other modes fail with code 5 when their
			// request yields no bytes.
			if(b_4 != a_2.login)
			{
				if (data == null)
				{
					throw new SpeechError(5, 30000);
				}	
				
				if(h != null)
				{
					h.onData(data);
				}
			}
				
			m();
		}
		super.c();
	}
	@Override
	protected void d()
	{
		if(h != null && m == false)
		{
			h.onEnd(q);
		}
		super.d();
	}
}
