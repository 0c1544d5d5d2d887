/*
 * Names the device's ROM by matching entries in a bundled XML resource against system properties,
 * and caches the answer in settings. detectRom returns the stored name when one exists; otherwise
 * refreshRom parses the XML and stores the result. Parsing walks the romInfo entries in order. For
 * each entry it reads the property by running getprop and compares it with the entry's value, and
 * the first match sets the name. With no match the name keeps its previous value, which starts as
 * "unknowRom".
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.yirga.shutapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RomDetector {

	private static String romName = "unknowRom";

	/**
	 * A stored "device_rom_status" setting takes precedence over parsing; refreshRom stores it.
	 */
	public static String detectRom(Context c) {
		if(AppSettings.hasKey(c, "device_rom_status"))
			romName = AppSettings.getString(c, "device_rom_status", romName);
		else
			refreshRom(c);
		return romName;
	}

	public static void refreshRom(Context c){
		parseRomXml(c);
		AppSettings.putString(c, "device_rom_status", romName);
	}

	private static void parseRomXml(Context ctxt) {
		XmlResourceParser xrp = ctxt.getResources().getXml(R.xml.roms);
		try {
			int eventType = xrp.getEventType();
			// These hold the latest name, property and value text. Only value is cleared after
			// each romInfo, so an entry that lacks a name or property tag reuses the previous
			// entry's.
			String rName = null, property = null, value = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (xrp.getName().equals("name")) {
						// nextText consumes the element's text and moves to its end tag, so the
						// following next() steps past that element.
						rName = xrp.nextText();
					}
					if (xrp.getName().equals("property")) {
						property = xrp.nextText();
					}
					if (xrp.getName().equals("value")) {
						value = xrp.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (xrp.getName().equals("romInfo")) {
						// An entry without a value tag matches whenever its property is non-empty,
						// since value was reset to null.
						if (matchesRomProp(property, value)) {
							romName = rName;
							// Returning stops at the first match, and the finally block still
							// closes the parser.
							return;
						}
						value = null;
					}
					break;
				}
				eventType = xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			xrp.close();
		}

	}

	private static boolean matchesRomProp(String property, String value) {
		String v = readSystemProp(property);
		if (v != null && v.length() > 0) {
			if (value == null) {
				return true;
			} else {
				// The property is lower-cased with the default locale before the substring test,
				// so the value from XML must be lower case, e.g. "abc" matches "ABC-1".
				if (v.toLowerCase(Locale.getDefault()).contains(value))
					return true;
			}
		}
		return false;
	}

	private static String readSystemProp(final String propName) {
		String line = null;
		BufferedReader input = null;
		try {
			java.lang.Process p = Runtime.getRuntime().exec(
					"getprop " + propName);
			input = new BufferedReader(
					new InputStreamReader(p.getInputStream()), 1024);
			// Only the first output line is read; an unset property yields an empty or null line,
			// which matchesRomProp treats as no match.
			line = input.readLine();
			input.close();
		} catch (IOException e) {
			LogHelper.e("RomDetector", "Unable to read sysprop "
					+ propName);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogHelper.e("RomDetector",
							"Exception while closing InputStream");
				}
			}
		}
		return line;
	}

}
