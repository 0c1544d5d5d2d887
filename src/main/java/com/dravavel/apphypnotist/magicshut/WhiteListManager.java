/*
 * Keeps the list of package names whose notifications the monitor accepts, stored as an XML file
 * in app-private storage. The first read copies a default asset into that file if it is missing.
 * It then parses every white entry's app attribute into a deduplicated list and drops packages
 * that are not installed. The result stays cached until reloadWhiteList runs again. saveWhiteList
 * rebuilds the file from the default asset and appends one entry per package in the cached list. A
 * separate cached list holds the fixed default packages that are installed.
 */
package com.dravavel.apphypnotist.magicshut;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dravavel.apphypnotist.common.logic.AppDataManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WhiteListManager {
    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static WhiteListManager instance;    
    /**
     * Null until the first load; holds only installed packages in no set order, and is handed to
     * callers as the live object.
     */
    private ArrayList<String> whiteList;
    /**
     * Computed once, so later installs or removals are not reflected.
     */
    private ArrayList<String> installedWhiteList;
    
    /**
     * Candidate packages checked against the installed list; the filtered list keeps their order.
     */
    private static final String[] defaultApps = new String[]{
        "com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.twitter.android",
        "com.tencent.mm", "jp.naver.line.android", "com.google.android.gm"};
    
    private WhiteListManager() {
    }
    
    public synchronized static WhiteListManager getInstance() {
        if (instance == null) {
            instance = new WhiteListManager();
        }
        return instance;
    }

    public List<String> getInstalledWhiteListApps() {
        
        if (installedWhiteList == null) {
            installedWhiteList = new ArrayList<String>();
            List<String> installed = AppDataManager.getInstance().getAllPackages();
            for(int i = 0; i < defaultApps.length; i++) {
                // Uses getAllPackages here, whereas reloadWhiteList filters with
                // getInstalledPackages.
                if (installed.contains(defaultApps[i])) {
                    installedWhiteList.add(defaultApps[i]);
                }
            }
        }
        
        return installedWhiteList;
    }
    
    private ArrayList<String> loadWhiteList(Context context) {
        
    	Log.d("NotificationWhiteList", "load() Enter");
        //If it's the first time to use, parse the file
        if (whiteList == null) {
        	Log.d("NotificationWhiteList", "load() mWhiteList==null need reload");
            whiteList = reloadWhiteList(context);
        }
        Log.d("NotificationWhiteList", "load() Leave" + whiteList);
        return whiteList;
    }
    
    public ArrayList<String> getWhiteList(Context context) {
        Log.d("NotificationWhiteList", "getWhiteList() ");
        // Callers share the cached list, so changes they make to it show up in later saves.
        return loadWhiteList(context);
    }


    public ArrayList<String> reloadWhiteList(Context context) {
    	Log.d("NotificationWhiteList", "reload() Enter");
    	
    	InputStream is = openWhiteListStream(context);
    	// If the file can't be opened, the cached list is left as it was, possibly null.
    	if (is != null) {
            // A parse failure yields an empty list, not null.
            whiteList = parseWhiteList(is);

            //Check if the apps are installed or not
            List<String> installedPackages = AppDataManager.getInstance().getInstalledPackages();
            List<String> uninstalledPackages = new ArrayList<String>();
            for(String pack:whiteList) {
                // Example: the file lists A, B and C, and only A and C are installed; the cached
                // list becomes A and C.
                if (!installedPackages.contains(pack)) {
                    uninstalledPackages.add(pack);
                }
            }
            
            // Packages are collected first and removed afterwards, so the list is not changed
            // while the for-each loop walks it.
            whiteList.removeAll(uninstalledPackages);
    	}
    	
    	if (is != null) {
    		try
			{
				is.close();
			}catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
        Log.d("NotificationWhiteList", "reload() Leave" + whiteList);
        return whiteList;
    }

	public void saveWhiteList(Context context)
	{

		Log.d("NotificationWhiteList", "commit() list=" + whiteList);

		if (context == null)
		{
			return;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// Starts each save from a fresh copy of the default asset, so entries are appended to the
		// defaults rather than to the previous save, and any white entries in the asset come back
		// on load.
		resetWhiteListFile(context);

		FileInputStream inputStream = null;
		FileOutputStream fos = null;
		try
		{
			inputStream = context.openFileInput("notificationwhitelist.xml");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// If the reset left no readable file, nothing is written.
		if (inputStream != null)
		{
			try
			{

				DocumentBuilder documentBuilder = factory.newDocumentBuilder();
				Document document = documentBuilder.parse(inputStream);
				Element root = document.getDocumentElement();

				// Example: the asset holds A and the cached list is [A, C]; the file ends with A,
				// A and C, which loads back as A and C if both are installed.
				for (String app : whiteList)
				{

					Element white = document.createElement("white");
					white.setAttribute("app", app);
					root.appendChild(white);
				}

				// Opened only after parsing has read the whole input, because MODE_PRIVATE
				// truncates the file being rewritten.
				fos = context.openFileOutput("notificationwhitelist.xml", Context.MODE_PRIVATE);
				TransformerFactory transFactory = TransformerFactory.newInstance();
				DOMSource source = new DOMSource(document);
				Transformer transformer = null;
				try
				{
					transformer = transFactory.newTransformer();
				}
				catch (TransformerConfigurationException e1)
				{
					e1.printStackTrace();
				}

				// Output is written as UTF-8.
				transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
				StreamResult result = new StreamResult(fos);

				try
				{
					transformer.transform(source, result);
				}
				catch (TransformerException e)
				{
					e.printStackTrace();
				}

				inputStream.close();
				fos.close();
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

    private ArrayList<String> parseWhiteList(InputStream is) {
        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        ArrayList<String> list = new ArrayList<String>();
        
        DocumentBuilder documentBuilder = null;
        Document document = null;
        
        try {
            documentBuilder = factory.newDocumentBuilder();
            document = documentBuilder.parse(is);
            
            Element root = document.getDocumentElement();
            NodeList elements = root.getElementsByTagName("white");
            // The set removes duplicate entries, so the list does not keep the file's order.
            Set<String> set = new HashSet<String>();
            for(int i = 0; i < elements.getLength(); i++) {
                Element item = (Element)elements.item(i);
                set.add(item.getAttribute("app"));
            }
            list.addAll(set);
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private InputStream openWhiteListStream(Context context)
	{
        Log.d("NotificationWhiteList", "loadXml()");
    	//If notificationwhitelist.xml does not exist yet, copy the default config from the assets
        if (!hasWhiteListFile(context)) {
        	copyDefaultConfig(context);
        }
        
        InputStream is = null;
        try
		{
			is = context.openFileInput("notificationwhitelist.xml");
		}catch (FileNotFoundException e)
		{
			e.printStackTrace();
	        Log.d("NotificationWhiteList", "loadXml(), not found notificationwhitelist.xml");
		}
        // Null when the file can't be opened; the caller closes the stream.
        return is;
    }
    
	public void copyDefaultConfig(Context context)
	{
		AssetManager assetManager = context.getAssets();
		InputStream fis = null;
		try
		{
			// The default list comes from whitelist_config.xml in assets; if it can't be opened,
			// nothing is copied.
			fis = assetManager.open("whitelist_config.xml");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (fis != null)
		{
			FileInputStream stream = null;
			try
			{
				stream = context.openFileInput("notificationwhitelist.xml");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

			// Copies only when the private file can't be opened, so an existing file is kept.
			if (stream == null)
			{
				try
				{
					FileOutputStream fos = context.openFileOutput("notificationwhitelist.xml", Context.MODE_PRIVATE);
					// Copies in 1024-byte chunks; read returns -1 at the end, and the last chunk
					// may be shorter.
					byte[] buffer = new byte[1024];
					int offset = 0;
					while ((offset = fis.read(buffer)) != -1)
					{
						fos.write(buffer, 0, offset);
					}
					fis.close();
					fos.close();
				}
				catch (Exception e)
				{

					e.printStackTrace();
				}
			}

		}

	}
    
	private boolean hasWhiteListFile(Context context)
	{
		// True only when the private file can be opened.
		Boolean result = false;
		try
		{
			FileInputStream stream = context.openFileInput("notificationwhitelist.xml");
			if (stream != null)
			{
				result = true;
			}
			stream.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private void resetWhiteListFile(Context context)
	{
		if (hasWhiteListFile(context))
		{
			// Deleting first lets copyDefaultConfig, which skips existing files, write a fresh
			// copy.
			context.deleteFile("notificationwhitelist.xml");
		}
		copyDefaultConfig(context);
	}
}
