/*
 * Reads phone contacts from the Android contacts provider into a sorted list of PhoneContact
 * entries, and also adds a contact, loads a contact photo and looks up a contact by number.
 * getPhoneContacts walks the Contacts table and asks getAllPhone for each contact's numbers,
 * emitting one entry per number that shares the contact's id, name and spellings. If that yields
 * nothing, getPhoneOrSimcardContacts queries the phones data URI and then two fallback URIs,
 * clearing the shared hasContactid flag on the way. The three list readers normalize numbers the
 * same way and keep them only if Utils.isMobileNO accepts them.
 */
package com.dralevo.core.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.dralevo.core.bean.PhoneContact;
import com.dralevo.dancecoach.paiwu.MyApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ContactUtil {
	/**
	 * Starts true and is set false only when getPhoneOrSimcardContacts falls back to the URIs read
	 * by getSimContacts, whose entries carry no contactsId; nothing here sets it back to true.
	 */
	public static boolean hasContactid=true;
	
	/**
	 * Contacts without the HAS_PHONE_NUMBER flag, or whose numbers all fail the mobile check, are
	 * skipped. The result passes through ListUtil.removeRepeat and is ordered by PhoneContact's
	 * own ordering; an empty list comes back when no source yields a number.
	 */
	public static ArrayList<PhoneContact> getPhoneContacts() {
				ArrayList<PhoneContact> contactList = new ArrayList<PhoneContact>();
				ContentResolver cr = MyApplication.getInstance().getContentResolver();
				Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						PhoneContact contact = new PhoneContact();
						int idColumn = cursor.getColumnIndex(android.provider.BaseColumns._ID);
						long contactId = cursor.getLong(idColumn);
						contact.contactsId = contactId;
						int displayNameColumn = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
						contact.displayName = cursor.getString(displayNameColumn);
						contact.firstSpell = getFirstSpell(contact.displayName);
						contact.fullSpell = getFullSpell(contact.displayName);
						ArrayList<String> phoneList = null;
						int phoneColumn = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
						int phoneNum = cursor.getInt(phoneColumn);
						// getAllPhone runs only when the provider flags the contact as having a
						// number; otherwise phoneList stays null.
						if (phoneNum > 0) {
							phoneList = getAllPhone(contactId);
						}
						// null (no cursor rows) and empty (no number passed isMobileNO) are both
						// treated as having no number.
						if (phoneList == null || phoneList.size() == 0) {
							continue;
						}//除去没手机号的
						//可能有多个手机号码
						contact.phoneNumber = phoneList.get(0);
						if(Utils.isMobileNO(contact.phoneNumber)) {
							contactList.add(contact);
						}
						// The first number went into the base entry; each further number gets a
						// copy with the same id, name and spellings, so a contact with three
						// numbers yields three entries.
						for (int i = 1; i < phoneList.size(); i++) {
							PhoneContact c = new PhoneContact();
							c.contactsId = contactId;
							c.displayName = contact.displayName;
							c.firstSpell = contact.firstSpell;
							c.fullSpell = contact.fullSpell;
							
							String number = phoneList.get(i);
							c.phoneNumber = number;
							contactList.add(c);
						}
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				// The fallback runs only when the Contacts pass produced nothing, so one result
				// never mixes entries from different sources.
				if(contactList.size()==0){
					getPhoneOrSimcardContacts(contactList);
				}
				ListUtil.removeRepeat(contactList);
				Collections.sort(contactList);
				return contactList;
	}

	/**
	 * Reads every row of uri by column position, number at index 1 and name at index 0, so it
	 * depends on that provider's column order. Entries get no contactsId or fullSpell and are
	 * appended to contactList.
	 */
	private static void getSimContacts(ArrayList<PhoneContact> contactList,Context context,Uri uri)
	{
			ContentResolver resolver = context.getContentResolver();
			Cursor phoneCursor = resolver.query(uri, null, null, null,
														null);

			if (phoneCursor != null && phoneCursor.getCount()>0) {
				while (phoneCursor.moveToNext()) {

					// 得到手机号码
					String phoneNumber = phoneCursor.getString(1);
					if(phoneNumber!=null) {
						// Normalization turns "+" into "00" and removes hyphens and whitespace, so
						// "+1 23-45" becomes "0012345" before the mobile check.
						phoneNumber = phoneNumber.replace("+", "00").replaceAll("-", "").replaceAll("\\s*", "");
					}
					// 不是手机号码时跳过当前循环
					if (!Utils.isMobileNO(phoneNumber))
						continue;
					
					// 得到联系人名称
					String contactName = phoneCursor.getString(0);

					PhoneContact c = new PhoneContact();
					c.phoneNumber = phoneNumber;
					c.displayName = contactName;
					c.firstSpell = getFirstSpell(c.displayName);
					contactList.add(c);
				}
			}
			if (phoneCursor != null) {
				phoneCursor.close();
			}
	}

	/**
	 * The three-column projection fixes indices 0, 1 and 2 as name, number and raw contact id, so
	 * contactsId here holds RAW_CONTACT_ID, not the aggregate contact id. A failure in this first
	 * query is logged and the fallback below still runs.
	 */
	private static void getPhoneOrSimcardContacts(ArrayList<PhoneContact> contactList) {
		ContentResolver cr = MyApplication.getInstance().getContentResolver();  
		  Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		  String[] projection = { Phone.DISPLAY_NAME, Phone.NUMBER,Phone.RAW_CONTACT_ID}; 
		  try{
		  Cursor cursor  = cr.query(uri,projection,null, null , null); 
		  int count = cursor.getCount();
		  if(cursor != null && count>0) {
		    while (cursor.moveToNext()) {
				PhoneContact c = new PhoneContact();
				String number = cursor.getString(1);
				if(number!=null) number = number.replace("+", "00").replaceAll("-", "").replaceAll("\\s*", "");
				if(Utils.isMobileNO(number))
				{
					c.phoneNumber = number;
					c.contactsId = cursor.getLong(2);
					c.displayName = cursor.getString(0);
					c.firstSpell = getFirstSpell(c.displayName);
					contactList.add(c);
				}
		    }
		  } 
		  cursor.close();
		 }catch(Exception e){
			 L.d("getPhoneContacts exception:"+e.getMessage());
		 }
		// The two fallback URIs are tried only when the first query added nothing, the second only
		// if the first also yields nothing; exceptions here are swallowed.
		try {
			if (contactList.size() == 0) {
				hasContactid = false;
				getSimContacts(contactList, MyApplication.getInstance(), Uri
						.parse("content://icc/adn"));
				if (contactList.size() == 0) {
					getSimContacts(contactList, MyApplication.getInstance(), Uri
					.parse("content://sim/adn"));
				}
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * 添加联系人（姓名、号码、邮箱）
	 * @param context 上下文
	 * @param name 姓名
	 * @param phone 号码
	 * @param email 邮箱
	 */
	public static boolean addContact(Context context, String name, String phone, String email) {
		boolean isSuccess = false;
		ContentValues values = new ContentValues();
		try {
			// An empty raw contact is inserted first to obtain the id that links the three Data
			// rows below; values is reused and cleared between inserts.
			Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);

			// 向data表插入姓名数据
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.DISPLAY_NAME, name);
			context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);

			// 向data表插入电话数据
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);

			// 向data表插入邮件数据
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, email);
			values.put(Email.TYPE, Email.TYPE_WORK);
			context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);

			// true only when all four inserts ran without throwing; if a later insert throws, rows
			// already inserted stay and false is returned.
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Returns PinyinUtil.getPY of the name, or "#" when that call throws.
	 */
	private static String getFirstSpell(String chinese) {
		try {
			return PinyinUtil.getPY(chinese);
		} catch (Exception ex) {
			return "#";
		}
	}

	/**
	 * Returns PinyinUtil.getPingYin of the name, or "#" when that call throws.
	 */
	private static String getFullSpell(String chinese) {
		try {
			return PinyinUtil.getPingYin(chinese);
		} catch (Exception ex) {
			return "#";
		}
	}


	/**
	 * Returns null when the query gives no cursor or no rows, and otherwise a list that may be
	 * empty when no number passes the mobile check. The selection is built by concatenating the
	 * numeric id, so no selection arguments are needed.
	 */
	public static ArrayList<String> getAllPhone(long contactId) {
		Cursor phones = MyApplication.getInstance().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null,
				null);
		if (phones != null && phones.getCount() > 0) {
			ArrayList<String> arrayList = new ArrayList<String>();
			while (phones.moveToNext()) {
				String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
				if(number!=null) number = number.replace("+", "00").replaceAll("-", "").replaceAll("\\s*", "");
				if(Utils.isMobileNO(number))
				{
					arrayList.add(number);
				}
			}
			phones.close();
			return arrayList;
		}
		if (phones != null) {
			phones.close();
		}
		return null;
	}
	
	/**
	 * 通过contactid从联系人中获取照片
	 */
	public static Bitmap getContactPhoto(long contactid,int photoSize,ContentResolver contentResolver,int roundSize){
		Bitmap bmp = null;
		try {
			// The photo stream is read twice: once with inJustDecodeBounds to get the size, then
			// reopened because the first decode consumed it.
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactid);
			InputStream inputStream = Contacts.openContactPhotoInputStream(contentResolver, uri);
			if(inputStream != null) {
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, options);
				int imageWidth = options.outWidth;
				int imageHeight = options.outHeight;
				inputStream.close();	
				int scale = 1;
				if(imageWidth > 0 && imageWidth > 0){
					// Each scale is the integer ratio to photoSize; for a 400x200 photo and
					// photoSize 100, wscale is 4 and hscale 2, so inSampleSize becomes 4. A
					// photoSize of 0 throws ArithmeticException, which is caught and yields null.
					int wscale = imageWidth/photoSize; int hscale = imageHeight/photoSize;
					if(wscale>hscale && hscale >=1)
						scale = wscale;
					else if(hscale>wscale && wscale >=1)
						scale = hscale;
					options.inJustDecodeBounds = false;
					options.inSampleSize=scale;
					inputStream = Contacts.openContactPhotoInputStream(contentResolver, uri);
					bmp= BitmapFactory.decodeStream(inputStream, null, options);
					inputStream.close();
				}
			}
		}catch(Exception ex) {
			L.d("getContactPhoto ex:"+ex);
		}catch(Error er){
			L.d("getContactPhoto er:"+er);
		}
		
		// BitmapUtils.getRCB is applied only to a decoded bitmap and only when roundSize is
		// positive.
		if(bmp != null && roundSize>0){
			bmp = BitmapUtils.getRCB(bmp, roundSize);
		}
		return bmp;
	}

	public static PhoneContact getContactByPhoneNumber(Context context, String number) {
		PhoneContact contact = null;
		try {
			if (!TextUtils.isEmpty(number)) {
				// Phone.CONTENT_FILTER_URI matches the encoded number against stored numbers and
				// only the first row is used; null is returned for an empty number, no match or
				// any exception.
				Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(number));
				Cursor cursor = context.getContentResolver().query(uri, null, "mimetype = 'vnd.android.cursor.item/phone_v2'", null, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					contact = new PhoneContact();
					contact.phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
					contact.contactsId = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
					contact.displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
					contact.firstSpell = getFirstSpell(contact.displayName);
					contact.fullSpell = getFullSpell(contact.displayName);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		return contact;
	}


}
