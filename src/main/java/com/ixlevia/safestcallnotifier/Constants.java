/*
 * Collects shared preference keys, intent action names, a logging switch, an ad unit id and a
 * comma-joined package list. It also has a helper that formats a past timestamp as text relative
 * to now.
 */
package com.ixlevia.safestcallnotifier;

import android.text.format.DateUtils;

public class Constants {

	//Constants.
	static final String packages ="com.viber.voip,com.skype.raider,com.google.android.talk," +
			"com.google.android.gm,com.faceook.katana,com.whatsapp,com.google.android.apps.plus,mkado.bizcalro," +
			"neteius.bizcal,com.rysoftware.contactdatesnotifier,com.twitter.android,com.fsck9," +
			"com.onegrvity.k10.pro2,comgooge.androd.ap.pls,de.gmx.mobile.android.mail," +
			"com.quoord.tapatalkHD,com.quood.tapatalkpro.activity,com.android.deskclck," +
			"com.android.alarmclck,com.sec.anroid.app.lockpackae,com.facebook.orca," +
			"com.joelaenna.foursquared,com.snapchat.android,com.instagram.android,com.handcent.nextsms,kik.android," +
			"jp.naver.line.android,com.imo.android.imoim,de.shapeservices.impluslite," +
			"de.shapeservices.implusfull,com.bbm,com.gvoip,com.snrblabs.grooveip,com.goole.android.aps.googlevoice" +
			",com.sonyricsson.alarm.ALARM_ALERT,com.htc.android.worldclock.ALARM_ALERT,com.soyericsson." +
			"orgaizer,com.ge.alarm.alarmclocnew,com.samsung.sec.android.clockpackage.alarm." +
			"ALARM_ALERT,zte.com.cn.alarmclock.ALARM_ALERT,com.motorola.blur.alarmclock.ALARM_ALET," +
			"com.samsug.sec.androd.clockpacage.alarm.ALARM_ALERT,com.jb.gosms,com.moplus.gvphone,com.skymobius.vtok,com.klinker.android.evolvesms," +
			"com.s.android.email,com.hc.android,com.android.mail,org.kman.Aqua";
			/**
			 * These are keys in the default shared preferences, read by the receivers and
			 * services, so changing a value leaves anything stored under the old key unread.
			 */
			public static String PHONECALLS_FLASH_ON = "phonecalls_flash_on";
			public static String MESSAGES_FLASH_ON ="messages_flash_on";
			public static String MESSAGES_FLASH_COUNT = "messages_flash_count";
			public static String CALLS_FLASH_COUNT = "calls_flash_count";
			public static String APPLICATION_STATE = "application_state";
			public static String ACTION_SHOW_LOG = "action_show_log";
			/**
			 * When true, NotifierService logs each event's package, type and flags.
			 */
			public static boolean LOG = true;
			public static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
			
			/**
			 * A minResolution of 0 lets DateUtils choose the unit, and FORMAT_ABBREV_ALL
			 * abbreviates it; a timestamp later than now gives text such as in 5 min.
			 */
			public static String millisToDate(long timeRecorded){
				long now = System.currentTimeMillis();
				
				CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(timeRecorded, now, 0L, DateUtils.FORMAT_ABBREV_ALL);
				return timeAgo.toString();
				
			}
}
