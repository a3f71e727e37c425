/*
 * Builds and sends one SMTP message. A caller creates it with the login, sets the host, port,
 * sender, recipients, subject and body, may add spreadsheet parts with attachXLSX, and then calls
 * send. send reads all of these fields at that moment and opens a new session each time. It blocks
 * on the network, so on Android it cannot run on the main thread.
 */
package com.drarero.mobile.siar;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import jakarta.activation.DataHandler;
import jakarta.mail.Authenticator;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

/**
 * Mail sent by SMTP (Jakarta Mail): a text body and, optionally, an XLSX attachment.
 */
public class Mail {

	private static final String XLSX_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

	private String _user;
	private String _pass;
	private String _host;
	private String _port;
	/**
	 * Socket factory port, put into the properties only when it has been set.
	 */
	private String _sport;
	private String[] _to;
	private String _from;
	private String _subject;
	private String _body;
	/**
	 * The list is never cleared, so a second send carries the same attachments again.
	 */
	private ArrayList<MimeBodyPart> _attachments = new ArrayList<MimeBodyPart>();

	public Mail(String user, String pass) {
		_user = user;
		_pass = pass;
	}

	public void set_host(String host) { _host = host; }

	public void set_port(String port) { _port = port; }

	public void set_sport(String sport) { _sport = sport; }

	public void setTo(String[] to) { _to = to; }

	public void setFrom(String from) { _from = from; }

	public void setSubject(String subject) { _subject = subject; }

	public void setBody(String body) { _body = body; }

	/** Adds the bytes as the attachment "name.xlsx". */
	public void attachXLSX(byte[] data, String name) throws MessagingException {
		MimeBodyPart part = new MimeBodyPart();
		part.setDataHandler(new DataHandler(new ByteArrayDataSource(data, XLSX_TYPE)));
		part.setFileName(name + ".xlsx");
		_attachments.add(part);
	}

	/** Sends the mail; false when the server refuses it or can't be reached. */
	public boolean send() {
		Properties props = new Properties();
		props.put("mail.smtp.host", _host);
		props.put("mail.smtp.port", _port);
		if (_sport != null) {
			props.put("mail.smtp.socketFactory.port", _sport);
		}
		// A null or empty user turns authentication off, and the mail is sent without a login.
		boolean auth = _user != null && _user.length() > 0;
		props.put("mail.smtp.auth", Boolean.toString(auth));
		// The authenticator hands back the stored login whenever the server asks for it.
		Session session = Session.getInstance(props, !auth ? null : new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(_user, _pass);
			}
		});
		try {
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(_from));
			// setTo must have been called, since the array's length is read here. Each address is
			// parsed, and a malformed one ends the send with false.
			InternetAddress[] to = new InternetAddress[_to.length];
			for (int i = 0; i < _to.length; i++) {
				to[i] = new InternetAddress(_to[i]);
			}
			msg.setRecipients(MimeMessage.RecipientType.TO, to);
			msg.setSubject(_subject, "UTF-8");
			msg.setSentDate(new Date());
			// The text part goes first so that it is the body, with the attachments after it.
			Multipart multipart = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(_body, "UTF-8");
			multipart.addBodyPart(text);
			for (MimeBodyPart part : _attachments) {
				multipart.addBodyPart(part);
			}
			msg.setContent(multipart);
			Transport.send(msg);
			return true;
		} catch (MessagingException e) {
			// Failures are logged and turned into false, so the caller only learns whether the
			// send worked.
			Log.e("SIAR", "Error sending mail", e);
			return false;
		}
	}
}
