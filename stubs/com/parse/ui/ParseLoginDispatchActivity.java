/*
 * Stand-in for ParseUI's login dispatcher, which no registry serves. A signed-in user goes straight
 * to getTargetClass(); otherwise a plain form built in code logs in through ParseUser.logIn, or
 * signs up a new ParseUser with its e-mail and the "name" field that the app reads, and then opens
 * the target. A refused log-in or sign-up shows the server's message and stays on the form.
 */
package com.parse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public abstract class ParseLoginDispatchActivity extends Activity {

	private EditText kullaniciAdi, sifre, ePosta, isim;
	private TextView mesaj;
	private LinearLayout form;

	protected abstract Class<?> getTargetClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ParseUser.getCurrentUser() != null) {
			hedefiAc();
			return;
		}

		form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		kullaniciAdi = alan("kullaniciAdi", "Kullanıcı adı", InputType.TYPE_CLASS_TEXT);
		sifre = alan("sifre", "Şifre", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ePosta = alan("ePosta", "E-posta (kayıt için)", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		isim = alan("isim", "İsim soyisim (kayıt için)", InputType.TYPE_CLASS_TEXT);

		Button giris = dugme("giris", "Giriş");
		giris.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParseUser.logInInBackground(metin(kullaniciAdi), metin(sifre), new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException e) {
						sonuc(e);
					}
				});
			}
		});

		Button kayit = dugme("kayit", "Kayıt ol");
		kayit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParseUser yeniKullanici = new ParseUser();
				yeniKullanici.setUsername(metin(kullaniciAdi));
				yeniKullanici.setPassword(metin(sifre));
				// Without an e-mail the user gets the profile screen of a Facebook sign-in.
				if (metin(ePosta).length() > 0) {
					yeniKullanici.setEmail(metin(ePosta));
				}
				yeniKullanici.put("name", metin(isim));
				yeniKullanici.signUpInBackground(new SignUpCallback() {
					@Override
					public void done(ParseException e) {
						sonuc(e);
					}
				});
			}
		});

		mesaj = new TextView(this);
		mesaj.setTag("mesaj");
		form.addView(mesaj);
		setContentView(form);
	}

	private void sonuc(ParseException e) {
		if (e == null) {
			hedefiAc();
		} else {
			mesaj.setText(e.getMessage());
		}
	}

	private void hedefiAc() {
		startActivity(new Intent(this, getTargetClass()));
		finish();
	}

	private EditText alan(String etiket, String ipucu, int tur) {
		EditText alan = new EditText(this);
		alan.setTag(etiket);
		alan.setHint(ipucu);
		alan.setInputType(tur);
		form.addView(alan);
		return alan;
	}

	private Button dugme(String etiket, String yazi) {
		Button dugme = new Button(this);
		dugme.setTag(etiket);
		dugme.setText(yazi);
		form.addView(dugme);
		return dugme;
	}

	private static String metin(EditText alan) {
		return alan.getText().toString().trim();
	}
}
