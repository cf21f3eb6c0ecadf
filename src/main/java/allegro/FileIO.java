/*
 * Stores beats as records in one RMS record store, each record holding a name, bpm, bar length and
 * three flags written with DataOutputStream. Each method opens the store, creating it if absent,
 * and closes it at the end. A record is found by reading the leading name of each record in turn.
 * Lookup, delete and listing therefore walk all records, and they ignore everything after the name
 * except when a beat is loaded.
 */
package allegro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class FileIO
{	public FileIO() {}

	/**
	 * Always adds a new record, even when the name already exists. beat.name must be set, because
	 * it is written first. Returns false when the store refused the record.
	 */
	public boolean saveBeat(Beat beat)
	{	RecordStore	rs = null;
        byte[] record = null;

		// The write order here is the record layout. loadBeat reads the same fields back in the
		// same order after the name, so the two must change together.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{	dos.writeUTF(beat.name);
			dos.writeInt(beat.bpm);
			dos.writeByte(beat.bar);
			dos.writeBoolean(beat.soundOn);
			dos.writeBoolean(beat.blinkOn);
			dos.writeBoolean(beat.lightOn);
			record = baos.toByteArray();
		}
		catch ( IOException e){}

		try
		{	rs = RecordStore.openRecordStore( "allegro", true );
			rs.addRecord( record, 0, record.length );
			rs.closeRecordStore();
		}
		catch ( RecordStoreException e)
		{	// A refused record leaves the store open, so it is closed here.
			try { if (rs != null) rs.closeRecordStore(); }
			catch ( RecordStoreException e2){}
			return false;
		}
		return true;
	}

	/**
	 * Deletes every record whose name equals the given one, not just the first. The enumeration is
	 * created with keepUpdated false, so deleting the current record does not change which records
	 * are still visited.
	 */
	public void deleteBeat(String name)
	{	RecordStore	rs = null;
	    byte[]		record = null;
	    RecordEnumeration re = null;
	    String tempName = null;
	    int tempID = 0;

		try	{ rs = RecordStore.openRecordStore( "allegro", true ); }
		catch ( RecordStoreException e){}
		try {  re = rs.enumerateRecords(null, null, false);	}
		catch (RecordStoreNotOpenException e){}
		while (re.hasNextElement())
		{	try	{	tempID = re.nextRecordId();
					record = rs.getRecord(tempID);
				}
			catch ( RecordStoreException e){}
		    ByteArrayInputStream bais = new ByteArrayInputStream( record );
    		DataInputStream	dis = new DataInputStream( bais );
		    try { tempName = dis.readUTF(); }
		    catch (IOException e){}
		    if (tempName.equals(name))
		    {	try{ rs.deleteRecord(tempID); }
		    	catch ( RecordStoreException e){}
		    }
		}
		try { rs.closeRecordStore(); }
		catch ( RecordStoreException e){}
	}
	/**
	 * Returns true at the first record whose name matches exactly (String.equals, case-sensitive)
	 * and false if none does. Unless justCheck is set, it fills beat's name, bpm, bar and three
	 * flags from that record and leaves the other fields unchanged.
	 */
	public boolean loadBeat(String name, Beat beat, boolean justCheck)
	{   RecordStore	rs = null;
	    byte[]		record = null;
	    RecordEnumeration re = null;
	    String tempName = null;

    	try { rs = RecordStore.openRecordStore( "allegro", true ); }
    	catch ( RecordStoreException e){}
    	try { re = rs.enumerateRecords(null, null, false);	}
    	catch (RecordStoreNotOpenException e){}
		while (re.hasNextElement())
		{	try { record = rs.getRecord(re.nextRecordId()); }
			catch ( RecordStoreException e){}
			ByteArrayInputStream bais = new ByteArrayInputStream( record );
			DataInputStream	dis = new DataInputStream( bais );
            try {   tempName = dis.readUTF(); }
            catch (IOException e){}
            if (tempName.equals(name))
            {	if (!justCheck)
	            {	try	{	beat.name = tempName;
							beat.bpm = dis.readInt();
							beat.bar = dis.readByte();
							beat.soundOn = dis.readBoolean();
							beat.blinkOn = dis.readBoolean();
							beat.lightOn = dis.readBoolean();
						}
					catch (IOException e){}
				}
		        try { rs.closeRecordStore(); }
		        catch ( RecordStoreException e){}
		        return true;
            }
		}
		try { rs.closeRecordStore(); }
		catch ( RecordStoreException e){}
		return false;
	}

    /**
     * Builds a new IMPLICIT list with one entry per record, in the enumeration's order, which RMS
     * does not fix. Duplicate names each get their own entry. An empty store yields an empty list,
     * which Allegro checks before showing it.
     */
    public List loadList()
    {   List list = new List("load beat...", List.IMPLICIT);
	    RecordStore	rs = null;
	    RecordEnumeration re = null;
	    byte[]		record = null;
        try { rs = RecordStore.openRecordStore( "allegro", true ); }
		catch ( RecordStoreException e){}
		try { re = rs.enumerateRecords(null, null, false);	}
		catch (RecordStoreNotOpenException e){}
		while (re.hasNextElement())
		{
			try { record = rs.getRecord(re.nextRecordId()); }
			catch ( RecordStoreException e){}
			ByteArrayInputStream bais = new ByteArrayInputStream( record );
			DataInputStream	dis = new DataInputStream( bais );
            try { list.append(dis.readUTF(),null); }
            catch (IOException e){}
		}
		try { rs.closeRecordStore(); }
		catch ( RecordStoreException e){}
		return list;
	}


}
