/*
 * Builds an SMTP session that logs in, writes a plain-text UTF-8 message and sends it. Callers go
 * through createSession, then writeEmail, then sendEmail.
 */
package com.elvavik.vcareeu.utils;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 发送邮件（SMTP，带登录）。邮件服务器与端口读系统属性"icare.mail.host"/"icare.mail.port"，
 * 默认为调用者给的服务器和25端口
 */
public class SendEmail {

	public static Session createSession(String host, final String user, final String password) {
		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		// A system property overrides the host the caller gave. The port has no parameter, so it
		// is either the property or 25.
		props.put("mail.smtp.host", System.getProperty("icare.mail.host", host));
		props.put("mail.smtp.port", System.getProperty("icare.mail.port", "25"));
		// With auth turned on, JavaMail asks the Authenticator below for the user and password
		// when it connects.
		props.put("mail.smtp.auth", "true");
		// getInstance makes a new session on every call instead of reusing the shared default
		// session.
		return Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

	public static Message writeEmail(Session session, String from, String to, String subject, String content)
			throws MessagingException {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		// Subject and body are both encoded as UTF-8, so non-ASCII text comes through.
		message.setSubject(subject, "UTF-8");
		message.setText(content, "UTF-8");
		message.setSentDate(new Date());
		return message;
	}

	public static void sendEmail(Message message) throws MessagingException {
		// Connects, sends to the recipient and closes. Any failure reaches the caller as a
		// MessagingException.
		Transport.send(message);
	}
}
