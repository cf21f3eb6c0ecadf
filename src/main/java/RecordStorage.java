/*
 * Keeps the app's settings and its saved beats in MIDP record stores, reading and writing the
 * shared AppState and PlaybackState fields. Settings live as a single record in the "settings"
 * store: a version byte followed by fixed fields in a set order. Each save deletes the whole store
 * and adds that one record again. Saved beats live in the "allegro" store, one record per beat,
 * each starting with the beat name. Lookup, delete and listing all scan every record and compare
 * the names. Each method opens its store and closes it again before returning.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * All members are static and keep no state between calls, so the methods can be called in any
 * order.
 */
public final class RecordStorage {

	// RecordStore name: settings
	public static void saveSettings() {
		RecordStore rs = null;
        byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        
		try {
			dos.writeByte(1); // record version: determines what we write to the record store.
			dos.writeBoolean(AppState.soundOn);
			dos.writeBoolean(AppState.graphicView);
			dos.writeBoolean(AppState.blinkEnabled);
			dos.writeByte(AppState.tunerDuration);
			// For example, a tuning of -1 is written as byte 0 and read back as -1.
			dos.writeByte(AppState.tuning+1); // stored with an offset of one
			dos.writeByte(AppState.soundMode);
			dos.writeBoolean(AppState.noiseOn);
			data = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Dropping the whole store first leaves the new record as its only one, which
			// loadSettings relies on. On the first save the store does not exist yet; the
			// exception is only printed.
			RecordStore.deleteRecordStore("settings");
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		try {
			rs = RecordStore.openRecordStore("settings", true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
			// A refused record leaves the store open, so it is closed here.
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (RecordStoreException e2) {}
		}
		// This is printed whether or not the save succeeded.
		System.out.println("SETTINGS SAVED");
	}
	
	public static void loadSettings() {
		RecordStore rs = null;
        RecordEnumeration re = null;
        DataInputStream dis = null;
        byte[] data = null;
		try {
			// Passing false means a missing store is not created. The exception path then writes
			// the current defaults, so the next load finds a record.
			rs = RecordStore.openRecordStore("settings", false);
		} catch (RecordStoreException e) {
			e.printStackTrace(); // store could not be opened: write the current settings instead.
			saveSettings();
			return;
		}
		try {
			 re = rs.enumerateRecords(null, null, false);
		} catch (RecordStoreNotOpenException e) {e.printStackTrace();}
		try {
			// Only the first enumerated record is read, which is enough because saveSettings keeps
			// exactly one.
			data = rs.getRecord(re.nextRecordId());
		} catch (RecordStoreException e) {e.printStackTrace();}
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
        dis = new DataInputStream(bais);
        try {
			// If the version byte is anything other than 1, AppState keeps its current values.
			if (dis.readByte() != 1) return; // record version: determines what we look for in the record store.
			// These fields must be read in exactly the order saveSettings writes them.
			AppState.soundOn = dis.readBoolean();
			AppState.graphicView = dis.readBoolean();
			AppState.blinkEnabled = dis.readBoolean();
			AppState.tunerDuration = dis.readByte();
			AppState.tuning = (dis.readByte()-1); // stored with an offset of one
			AppState.soundMode = dis.readByte();
			AppState.noiseOn = dis.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
        try {
			rs.closeRecordStore();
		} catch (RecordStoreException e) {}
		System.out.println("SETTINGS LOADED");
	}

	/** Returns false when the store refused the record. */
	public static boolean saveSongInfo() {
		RecordStore rs = null;
		byte[] data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // The name goes first, as a length-prefixed UTF string, so the other song methods can
            // read just the name and stop. Records are appended without checking for an existing
            // name, so the same name can be stored more than once.
            dos.writeUTF(PlaybackState.beatName);
            dos.writeInt(PlaybackState.tempo);
            dos.writeByte(PlaybackState.beatsPerBar);
    		data = baos.toByteArray();
        } catch (IOException ignored) {}
		try {
			// Passing true creates the store on the first save.
			rs = RecordStore.openRecordStore("allegro", true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			// A refused record leaves the store open, so it is closed here.
			try {
				if (rs != null) rs.closeRecordStore();
			} catch (RecordStoreException e2) {}
			return false;
		}
		return true;
	}

	public static void deleteSong(String oldname) {
		RecordStore rs = null;
		byte[] data = null;
        RecordEnumeration re = null;
        ByteArrayInputStream bais;
        DataInputStream dis;
        String name = null;
        int id = 0;
		try {
			rs = RecordStore.openRecordStore("allegro", true);
		} catch (RecordStoreException e) {}
		try {
			 re = rs.enumerateRecords(null, null, false);
		} catch (RecordStoreNotOpenException e) {}
		// Every record whose name matches is deleted, not only the first, so all duplicates are
		// removed.
		while (re.hasNextElement()) {
			try {
				id = re.nextRecordId();
				data = rs.getRecord(id);
			} catch (RecordStoreException e) {}
	        bais = new ByteArrayInputStream(data);
	        dis = new DataInputStream(bais);
	        try {
				name = dis.readUTF();
			} catch (IOException e) {}
			// The comparison is exact and case-sensitive.
			if (name.equals(oldname)) {
				try {
					rs.deleteRecord(id);
				} catch (RecordStoreException e) {}
			}
		}
		try {
			rs.closeRecordStore();
		} catch (RecordStoreException e) {}
	}

	// returns true if we found the song.
	public static boolean loadSong(String oldname, boolean checkOnly) { // if checkOnly, we're just seeing if it exists.
		RecordStore rs = null;
		byte[] data = null;
        RecordEnumeration re = null;
        ByteArrayInputStream bais;
        DataInputStream dis;
        String name = null;
        try {
			rs = RecordStore.openRecordStore("allegro", true);
		} catch (RecordStoreException e) {}
		try {
			 re = rs.enumerateRecords(null, null, false);
		} catch (RecordStoreNotOpenException e) {}
		// With no comparator the enumeration order is not defined, so among duplicates, whichever
		// record comes first is the one that gets loaded.
		while (re.hasNextElement()) {
			try {
				data = rs.getRecord(re.nextRecordId());
			} catch (RecordStoreException e) {}
	        bais = new ByteArrayInputStream(data);
	        dis = new DataInputStream(bais);
	        try {
				name = dis.readUTF();
			} catch (IOException e) {}
			// When checkOnly is set, the tempo and bar fields are left unread and PlaybackState is
			// not changed. In both cases the store is closed before returning true.
			if (name.equals(oldname)) {
				if (!checkOnly) {
		            try {
		            	PlaybackState.beatName = name;
						// Reading continues from the same stream right after the name: first an
						// int, then a byte, matching the order saveSongInfo writes them.
						PlaybackState.tempo = (dis.readInt());
						PlaybackState.beatsPerBar = (dis.readByte());
					} catch (IOException e) {}
				}
		        try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {}
				return true;
			}
		}
		try {
			rs.closeRecordStore();
		} catch (RecordStoreException e) {}
		return false;
	}
	
	public static List listSongs() {
		// Each record adds one entry in enumeration order, so a duplicate name shows up more than
		// once.
		List l = new List("saved beats...", Choice.IMPLICIT);
		RecordStore rs = null;
		RecordEnumeration re = null;
		byte[] data = null;
        ByteArrayInputStream bais;
        DataInputStream dis;
        try {
			rs = RecordStore.openRecordStore("allegro", true);
		} catch (RecordStoreException e) {}
		try {
			 re = rs.enumerateRecords(null, null, false);
		} catch (RecordStoreNotOpenException e) {}
		while (re.hasNextElement()) {
			try {
				data = rs.getRecord(re.nextRecordId());
			} catch (RecordStoreException e) {}
	        bais = new ByteArrayInputStream(data);
	        dis = new DataInputStream(bais);
	        try {
				// Each entry is added with no image.
				l.append(dis.readUTF(), null);
			} catch (IOException e) {}
		}
        try {
			rs.closeRecordStore();
		} catch (RecordStoreException e) {}
		return l;
	}
}
