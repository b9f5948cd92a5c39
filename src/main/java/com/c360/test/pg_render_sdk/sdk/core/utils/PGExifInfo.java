/*
 * Parses the APP1 Exif segment of a JPEG into a tree of IFD entries, lets callers edit size,
 * orientation, make, model, software, timestamps and GPS data, and writes the tree back into a new
 * segment. The constructor saves the 10-byte segment header and then walks IFD0, following the
 * Exif, GPS and Interop pointer tags into child lists. Small values are kept inline in
 * IDFEntry.values and larger ones in offsetValues. The setters find or create entries through
 * getIDFEntryInList and keep each list sorted by tag. getExifData rebuilds every offset from
 * scratch, so offsets read while parsing are never reused. Byte order is detected while parsing
 * and the same order is used when writing.
 */
package com.c360.test.pg_render_sdk.sdk.core.utils;

import android.location.Location;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class PGExifInfo {
    private static final int TAG_IMAGEWIDTH = 0x0100; // 图像实际宽度
    private static final int TAG_IMAGEHEIGHT = 0x0101; // 图像实际高度
    private static final int TAG_MAKE = 0x010F; // 硬件制造商
    private static final int TAG_MODEL = 0x0110; // 硬件型号
    private static final int TAG_ORIENTATION = 0x0112; // 图像方向标记
    private static final int TAG_SOFTWARE = 0x0131; // 固件版本

    private static final int TAG_EXIF_OFFSET = 0x8769; // 拍摄数据
    private static final int TAG1_ORIGINAL_DATE = 0x9003; // 拍摄时间
    private static final int TAG1_CREATE_DATE = 0x9004; // 实际文件改动时间

    private static final int TAG1_IMAGE_WIDTH = 0xA002; // 图像实际宽度
    private static final int TAG1_IMAGE_HEIGHT = 0xA003; // 图像实际高度

    private static final int TAG_GPSINFO = 0x8825; // GPS Info

    private static final int TAG_INTEROPOFFSET = 0xA005; // Interop信息

    private static final int TAG_MAKERNOTE = 0x927C;
    private static final int TAG_CASIOPREVIEWTHUMBNAIL = 0x2000;

    private static final int TAG2_GPS_VERSIONID = 0x0000; // byte[]

    private static final int TAG2_GPS_LATITUDEREF = 0x0001; // 字符串 'N'或'S'

    private static final int TAG2_GPS_LATITUDE = 0x0002; // 3个分数 RATIONAL 3

    private static final int TAG2_GPS_LONGITUDEREF = 0x0003; // 字符串 'E'或'W'

    private static final int TAG2_GPS_LONGITUDE = 0x0004; // 3个分数 RATIONAL 3

    private static final int TAG2_GPS_ALTITUDEREF = 0x0005; // 单个无符号字节 BYTE
    // 1

    private static final int TAG2_GPS_ALTITUDE = 0x0006; // 1个分数 RATIONAL 1

    private static final int TAG2_GPS_TIMESTAMP = 0x0007; // RATIONAL 3

    private static final int TAG2_GPS_DATESTAMP = 0x001D; // 字符串 format YYYY:MM:DD

    private static final int EXIF_START_INDEX = 10; // EXIF头长度，其后为字节序标记MM或II

    /**
     * Indexed by the TIFF data format code (1 to 12), giving the bytes per component; index 0 is
     * unused. For example, format 5 (RATIONAL) is 8 bytes, so 3 components give a dataLen of 24.
     */
    private static final int[] DATA_FORMAT_LENGTH = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    private String TAG = PGExifInfo.class.getSimpleName();

    private byte[] exifHead = null;         //exif头信息

    /**
     * Top-level IFD entries, in the order they were read or inserted. A parse error anywhere in
     * IFD0 replaces it with an empty list, and then getExifData returns an empty array.
     */
    private List<IDFEntry> list = new ArrayList<IDFEntry>();

    /**
     * Holds absolute offsets, including the 10-byte header. A pointer that leads back to a sub-IFD
     * that has already been parsed is refused, so cyclic pointers cannot cause endless recursion.
     */
    private Set<Integer> visitedIFDOffsets = new HashSet<Integer>();   //已解析的二级IFD偏移

    /**
     * Stays false (big-endian) when no valid TIFF header was parsed, so segments built from
     * scratch are written in Motorola order.
     */
    private boolean littleEndian = false;   //Little-Endian = 0x49,0x49;  Big-Endian = 0x4D,0x4D

    /**
     * With null input or input shorter than 10 bytes, both exifHead and list stay empty. The
     * object still works: once setters have added entries, getExifData builds a default header.
     */
    public PGExifInfo(byte[] exifData) {        
        if(!this.analyticalExifHeader(exifData)) {
            return;
        }

        this.analyticalExifBody(exifData);
    }

    /**
     *
     * 解析EXIF的主体部分，构造entry列表结构
     *
     * @param exifData
     */
    private void analyticalExifBody(byte[] exifData) {

        // Parsing starts after the 10-byte APP1 header: marker, length, "Exif" and two padding
        // bytes.
        int offsetIndex = EXIF_START_INDEX;

        if (exifData.length <= offsetIndex + 4) {
            return;
        }

        // These 4 bytes are checked against the two valid TIFF headers, "II*\0" and "MM\0*". The
        // read uses a fixed order because both orders must be checked before the file's order is
        // known.
        int byteOrder = Exif.pack(exifData, offsetIndex, 4, false);
        if (byteOrder == 0x49492A00 || byteOrder == 0x4D4D002A) {
            littleEndian = (byteOrder == 0x49492A00);
        } else {
            return;
        }

        offsetIndex += 4;
        if (exifData.length <= offsetIndex + 4) {
            return;
        }

        // IFD0 must begin straight after the 8-byte TIFF header. Any other first-IFD offset is
        // refused and the list stays empty.
        int offset = Exif.pack(exifData, offsetIndex, 4, littleEndian);
        if (offset != 8) {
            return;
        }
        offsetIndex += 4;

        offsetIndex = unpackIDFEntry(exifData, exifData.length, offsetIndex, littleEndian, list);

        // Only a truncated top-level IFD discards the whole tree. Errors inside sub-IFDs are
        // handled in dealOffsetIDFEntry.
        if (offsetIndex == -1) {
            this.list = new ArrayList<IDFEntry>();
        }
    }

    /**
     *
     * 解析EXIF头部信息
     *
     * @param exifHeadData
     */
    private boolean analyticalExifHeader(byte[] exifHeadData) {
        if(exifHeadData == null) return false;
        if(exifHeadData.length < EXIF_START_INDEX) return false;

        // The saved header is copied into the output by getExifData, and its length bytes are
        // overwritten there.
        exifHead = new byte[EXIF_START_INDEX];
        System.arraycopy(exifHeadData, 0, exifHead, 0, EXIF_START_INDEX);

        return true;
    }

    /**
     * Argument order is destination first. nBytes are copied from the start of arrangement into
     * dstByte at offset. packIDFEntry uses this for the 4-byte inline value slot.
     */
    private static void unpack(byte dstByte[], byte arrangement[], int nBytes, int offset) {
        System.arraycopy(arrangement, 0, dstByte, offset, nBytes);
    }

    /**
     * One 12-byte IFD record. Exactly one of values, offsetValues or list holds the payload: a
     * 4-byte inline slot, out-of-line bytes, or child entries for pointer tags.
     */
    private static class IDFEntry {
        private int tagNum = -1;     //一级标签类型
        private int dataFormat = -1; //数据类型
        private int nComponent = -1; //每个类型的个数
        private int dataLen = -1;    //数据具体长度

        private byte[] values = null;  //长度不超过的4的数据值
        private byte[] offsetValues = null;  //长度超过4、按偏移存放的数据值

        private List<IDFEntry> list = null; //二级标签列表
    }

    /**
     * Resolves an entry whose payload lies at a TIFF-relative offset. Pointer tags recurse into a
     * child IFD, and other tags copy dataLen bytes. A false return makes the caller drop the
     * entry.
     */
    private boolean dealOffsetIDFEntry(byte[] exifData, int length, IDFEntry entry, int offset)
    {
        // The range check uses the TIFF-relative offset before the header length is added. The
        // array copies below are guarded by the catch block.
        if(offset <= 0 || offset >= length) {
            return false;
        }

        if(entry.values != null) {
            return false;
        }
        
        offset += EXIF_START_INDEX;
        switch(entry.tagNum) {
            case TAG_INTEROPOFFSET:
            case TAG_EXIF_OFFSET:
            case TAG_GPSINFO:
                // add returns false when this sub-IFD was already visited, which stops pointer
                // loops.
                if (!visitedIFDOffsets.add(offset)) {
                    return false;
                }
                entry.list = new ArrayList<IDFEntry>();
                // The child's return value is ignored. A truncated sub-IFD keeps any entries it
                // read, and it is dropped only when it read none.
                unpackIDFEntry(exifData, length, offset, littleEndian, entry.list);
                return entry.list.size() > 0;
            default:
                try {
                    // ASCII strings (format 2) whose counted bytes don't end in NUL take one more
                    // byte when that next byte is NUL, so the stored string stays terminated.
                    if(entry.dataFormat == 2) {
                        if(exifData[offset+ entry.dataLen - 1] == '\0') {
                            entry.offsetValues = new byte[entry.dataLen];
                            System.arraycopy(exifData, offset, entry.offsetValues, 0, entry.dataLen);
                        } else if(exifData[offset+ entry.dataLen] == '\0') {
                            entry.offsetValues = new byte[entry.dataLen+1];
                            System.arraycopy(exifData, offset, entry.offsetValues, 0, entry.dataLen+1);
                        } else {
                            entry.offsetValues = new byte[entry.dataLen];
                            System.arraycopy(exifData, offset, entry.offsetValues, 0, entry.dataLen);
                        }
                    }else {
                        entry.offsetValues = new byte[entry.dataLen];
                        System.arraycopy(exifData, offset, entry.offsetValues, 0, entry.dataLen);
                    }
                    return true;
                }catch (Exception e) {
                    return false;
                }
        }
    }

    /**
     * 解析IDF Entry
     *
     * @param exifData
     * @param exifDataLength
     * @param offset
     * @param littleEndian
     * @param entryList
     * @return 返回值：-1出错，下一个parse偏移
     */
    private int unpackIDFEntry(byte[] exifData, int exifDataLength, int offset, boolean littleEndian, List<IDFEntry> entryList) {
        // Each entry is 12 bytes: tag (2), format (2), component count (4), then a value or offset
        // (4). The return value is the index after the last entry, or -1 when the data ends
        // mid-entry. The 4-byte next-IFD link after the entries is not read.
        int exifIndex = offset;
        if (exifIndex + 2 >= exifDataLength) {
            return -1;
        }

        int entryNum = Exif.pack(exifData, exifIndex, 2, littleEndian);
        // More than 1024 entries is treated as corrupt data, which keeps garbage counts from
        // driving a long loop.
        if(entryNum > 1024) {
            return -1;
        }
        exifIndex += 2;
        for (int i = 0; i < entryNum; i++) {
            if (exifIndex + 2 >= exifDataLength) {
                return -1;
            }
            int tagNum = Exif.pack(exifData, exifIndex, 2, littleEndian);

            switch (tagNum) {
                // These tags are skipped whole by advancing 12 bytes, so they are never copied
                // into the output. GPS version ID (tag 0) is dropped at every IFD level.
                case TAG_MAKERNOTE:
                case TAG_CASIOPREVIEWTHUMBNAIL:
                case TAG2_GPS_VERSIONID:
                    //跳过MakerNote、预览缩略图等条目
                    exifIndex += 12;
                    break;
                default:
                    exifIndex += 2;
                    if (exifIndex + 2 >= exifDataLength) {
                        return -1;
                    }
                    int dataFormat = Exif.pack(exifData, exifIndex, 2, littleEndian);
                    exifIndex += 2;

                    // An unknown format code can't be sized, so the remaining 8 bytes (count and
                    // value) are skipped and no entry is kept.
                    if(dataFormat< 1 || dataFormat > 12) {
                        exifIndex += 8;
                        break;
                    }

                    if (exifIndex + 4 >= exifDataLength) {
                        return -1;
                    }

                    int nComponent = Exif.pack(exifData, exifIndex, 4, littleEndian);
                    exifIndex += 4;

                    if (exifIndex + 4 >= exifDataLength) {
                        return -1;
                    }

                    IDFEntry entry = new IDFEntry();
                    entry.tagNum = tagNum;
                    entry.dataFormat = dataFormat;
                    entry.nComponent = nComponent;
                    // For example, SHORT (format 3) with 2 components gives 4 bytes, which fits
                    // inline; RATIONAL with 1 component gives 8 bytes, which is stored by offset.
                    entry.dataLen = nComponent * DATA_FORMAT_LENGTH[dataFormat];
                    // Pointer tags always take the offset path even though their data is 4 bytes,
                    // because their slot holds the child IFD's position.
                    if (entry.dataLen <= 4 && tagNum != TAG_GPSINFO && tagNum != TAG_EXIF_OFFSET
                            && tagNum != TAG_INTEROPOFFSET) {
                        byte[] values = new byte[4];
                        values[0] = exifData[exifIndex];
                        exifIndex++;
                        values[1] = exifData[exifIndex];
                        exifIndex++;
                        values[2] = exifData[exifIndex];
                        exifIndex++;
                        values[3] = exifData[exifIndex];
                        exifIndex++;
                        entry.values = values;
                        entryList.add(entry);
                    } else {
                        // parse offset data
                        int dataOffset = Exif.pack(exifData, exifIndex, 4, littleEndian);
                        exifIndex += 4;

                        if(this.dealOffsetIDFEntry(exifData, exifDataLength, entry, dataOffset)) {
                            entryList.add(entry);
                        }
                    }
                    break;
            }
        }
        return exifIndex;
    }

    /**
     * 生成exif数据
     *
     * @return
     */
    public byte[] getExifData() {
        // Returns an empty array when the tree is empty, whether it was never parsed or a parse
        // failed and no setter has added entries.
        if (list.size() == 0) {
            return new byte[0];
        }

        // Builds a standard APP1 header when none was read: FF E1 marker, 2 length bytes filled in
        // below, "Exif" and two zero bytes.
        if(exifHead == null) {
            exifHead = getInitByte(EXIF_START_INDEX);
            exifHead[0] = (byte) 0xFF;
            exifHead[1] = (byte) 0xE1;
            // "Exif"
            Exif.unpack(exifHead, 0x45786966, 4, 4, false);
        }

        byte[] exifFixData = new byte[8];
        // TIFF header: the byte-order mark followed by an IFD0 offset of 8, which is why
        // packIDFEntry is given a base offset of 8.
        Exif.unpack(exifFixData, littleEndian ? 0x49492A00 : 0x4D4D002A, 4, 0, false);
        Exif.unpack(exifFixData, 8, 4, 4, littleEndian);

        byte[] exifMainData = packIDFEntry(list, 8);
        if (exifMainData.length == 0) {
            return new byte[0];
        }

        // The total length counts the 10-byte APP1 header and the 8-byte TIFF header. The APP1
        // length field excludes the 2 marker bytes, so 100 bytes of IFD data give 118 in total and
        // a length field of 116.
        int exifDataLen = exifMainData.length + exifFixData.length + 10;
        Exif.unpack(exifHead, exifDataLen - 2, 2, 2, false);
        byte[] exifData = new byte[exifDataLen];
        System.arraycopy(exifHead, 0, exifData, 0, EXIF_START_INDEX);
        System.arraycopy(exifFixData, 0, exifData, EXIF_START_INDEX, exifFixData.length);
        System.arraycopy(exifMainData, 0, exifData, EXIF_START_INDEX + exifFixData.length, exifMainData.length);

        return exifData;
    }

    /**
     * Serializes one IFD at TIFF-relative position offset. The fixed table comes first, followed
     * by every out-of-line value and child IFD in entry order. Each pointer equals offset + table
     * size + bytes already appended. For example, 3 entries at offset 8 give a 42-byte table, so
     * the first out-of-line value is at 50.
     */
    private byte[] packIDFEntry(List<IDFEntry> list, int offset) {
        if(list == null) {
            return new byte[0];
        }

        int listSize = list.size();
        if (listSize == 0) {
            return new byte[0];
        }

        // 12 bytes per entry, plus the 2-byte count, plus a 4-byte next-IFD link that is left
        // zero, so there is no IFD1 and no thumbnail link.
        int dataSize = listSize * 12 + 2 + 4;

        byte[] dataBytes = getInitByte(dataSize);
        Exif.unpack(dataBytes, listSize, 2, 0, littleEndian);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(256);
        int valueOffset = 0;
        for (int i = 0; i < listSize; i++) {
            IDFEntry entry = list.get(i);
            int dataOffset = 2 + 12 * i;
            Exif.unpack(dataBytes, entry.tagNum, 2, dataOffset, littleEndian);
            dataOffset += 2;
            Exif.unpack(dataBytes, entry.dataFormat, 2, dataOffset, littleEndian);
            dataOffset += 2;
            Exif.unpack(dataBytes, entry.nComponent, 4, dataOffset, littleEndian);
            dataOffset += 4;

            // values takes priority over offsetValues, so a setter that switches an entry to
            // out-of-line storage must clear values, as the string setters do.
            if (entry.values != null) 
            {
                this.unpack(dataBytes, entry.values, 4, dataOffset);
            } else if (entry.offsetValues != null) {
                Exif.unpack(dataBytes, dataSize + valueOffset + offset, 4, dataOffset, littleEndian);
                outputStream.write(entry.offsetValues, 0, entry.offsetValues.length);
                valueOffset += entry.offsetValues.length;
            }
            else if(entry.list != null) {
                // The child's base offset is the place where its bytes will land, so nested
                // pointers come out absolute relative to the TIFF header.
                byte[] byteValues = packIDFEntry(entry.list, dataSize + valueOffset + offset);

                // An empty child IFD writes no data and its slot stays zero, but its 12-byte
                // record is still counted in the table.
                if (byteValues.length == 0) {
                    continue;
                }
                Exif.unpack(dataBytes, dataSize + valueOffset + offset, 4, dataOffset, littleEndian);
                outputStream.write(byteValues, 0, byteValues.length);
                valueOffset += byteValues.length;
            }
        }

        byte[] byteArray = outputStream.toByteArray();
        byte[] retValues = new byte[byteArray.length + dataBytes.length];

        System.arraycopy(dataBytes, 0, retValues, 0, dataBytes.length);

        System.arraycopy(byteArray, 0, retValues, dataBytes .length, byteArray.length);

        return retValues;
    }

    /**
     * Returns a zero-filled array. The zeros act as NUL padding for strings and as empty slots.
     */
    private byte[] getInitByte(int length)
    {
        byte[] values = new byte[length];
        for (int i = 0; i < length; i++)
        {
            values[i] = '\0';
        }
        return values;
    }

    /**
     * 通过标签名称获取标签值
     *
     * @param tagType
     * @return
     */
    private IDFEntry searchIDFEntryInList(int tagType, List<IDFEntry> list) {
        int entryNum = list.size();
        for (int i = 0; i < entryNum; i++) {
            IDFEntry entry = list.get(i);
            if (entry.tagNum == tagType) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first entry whose tag is at least tagget, or the list size.
     * Inserting there keeps a sorted list sorted, and a new tag goes before any existing entry
     * with the same tag.
     */
    private int getInsertIndex(int tagget, List<IDFEntry> list) {
        int entryNum = list.size();
        for (int i = 0; i < entryNum; i++) {
            IDFEntry entry = list.get(i);
            if (entry.tagNum >= tagget) {
                return i;
            }
        }
        return entryNum;
    }

    /**
     * 通过标签名称获取标签值
     *
     * @param tagType
     * @return
     */
    private IDFEntry getIDFEntryInList(int tagType) {
        IDFEntry idfEntry = null;

        switch (tagType) {

            case TAG1_CREATE_DATE:
            case TAG1_ORIGINAL_DATE:
                idfEntry = this.searchIDFEntryInList(TAG_EXIF_OFFSET, list);
                if (idfEntry == null) {
                    idfEntry = new IDFEntry();
                    idfEntry.tagNum = TAG_EXIF_OFFSET;
                    idfEntry.nComponent = 1;
                    // Format 4 (LONG) with one component describes the pointer slot. packIDFEntry
                    // fills the real offset from the child list.
                    idfEntry.dataFormat = 4;
                    idfEntry.list = new ArrayList<IDFEntry>();
                    list.add(getInsertIndex(TAG_EXIF_OFFSET, list), idfEntry);

                    // ExifVersion "0220"
                    IDFEntry originalEntry = new IDFEntry();
                    originalEntry.tagNum = 0x9000;
                    originalEntry.dataFormat = 7;
                    originalEntry.nComponent = 4;
                    originalEntry.values = new byte[]{0x30, 0x32, 0x32, 0x30};
                    idfEntry.list.add(getInsertIndex(0x9000, idfEntry.list), originalEntry);
                }

                IDFEntry idfTagEntry = this.searchIDFEntryInList(tagType, idfEntry.list);
                if(idfTagEntry == null) {
                    idfTagEntry = new IDFEntry();
                    idfTagEntry.tagNum = tagType;
                    idfEntry.list.add(getInsertIndex(tagType, idfEntry.list), idfTagEntry);
                }
                return idfTagEntry;
            case TAG_GPSINFO:
                idfEntry = this.searchIDFEntryInList(TAG_GPSINFO, list);
                if (idfEntry == null) {
                    idfEntry = new IDFEntry();
                    idfEntry.tagNum = TAG_GPSINFO;
                    idfEntry.nComponent = 1;
                    idfEntry.dataFormat = 4;
                    idfEntry.list = new ArrayList<IDFEntry>();
                    list.add(getInsertIndex(TAG_GPSINFO, list), idfEntry);
                }
                return idfEntry;
            case TAG_ORIENTATION:
            case TAG_SOFTWARE:
            case TAG_MAKE:
            case TAG_MODEL:
                idfEntry = this.searchIDFEntryInList(tagType, list);
                if (idfEntry == null) {
                    idfEntry = new IDFEntry();
                    idfEntry.tagNum = tagType;
                    list.add(getInsertIndex(tagType, list), idfEntry);
                }
                return idfEntry;
            default:
                return null;
        }
    }

    public void setSize(int width, int height) {
        // Sizes are only overwritten, never created, and both tags must already exist. Values are
        // written as LONG whatever their original type.
        IDFEntry widthEntry = this.searchIDFEntryInList(TAG_IMAGEWIDTH, this.list);
        IDFEntry heightEntry = this.searchIDFEntryInList(TAG_IMAGEHEIGHT, this.list);
        if (widthEntry != null && heightEntry != null) {
            widthEntry.dataFormat = 4;
            widthEntry.nComponent = 1;
            widthEntry.values = Exif.unpack(width, 4, littleEndian);

            heightEntry.dataFormat = 4;
            heightEntry.nComponent = 1;
            heightEntry.values = Exif.unpack(height, 4, littleEndian);
        }

        IDFEntry exifEntry = this.searchIDFEntryInList(TAG_EXIF_OFFSET, this.list);
        if (exifEntry != null && exifEntry.list != null) {
            widthEntry = this.searchIDFEntryInList(TAG1_IMAGE_WIDTH, exifEntry.list);
            heightEntry = this.searchIDFEntryInList(TAG1_IMAGE_HEIGHT, exifEntry.list);
            if (widthEntry != null && heightEntry != null) {
                widthEntry.dataFormat = 4;
                widthEntry.nComponent = 1;
                widthEntry.values = Exif.unpack(width, 4, littleEndian);

                heightEntry.dataFormat = 4;
                heightEntry.nComponent = 1;
                heightEntry.values = Exif.unpack(height, 4, littleEndian);
            }
        }
    }

    public void setOrientation(int orientation) 
    {
        IDFEntry idfEntry = this.getIDFEntryInList(TAG_ORIENTATION);

        IDFEntry entry = idfEntry;
        if (entry == null) {
            return;
        }

        entry.dataFormat = 3;
        entry.nComponent = 1;
        entry.values = getInitByte(4);
        // SHORT value in the first 2 bytes of the inline slot. The rest stays zero, which matters
        // for big-endian reads of the 4-byte slot.
        Exif.unpack(entry.values, Exif.getOrientationFlag(orientation), 2, 0, littleEndian);
    }

    public void setMake(String make) {
        if(make == null || "".equals(make)) {
            return;
        }

        IDFEntry idfEntry = this.getIDFEntryInList(TAG_MAKE);
        if(idfEntry == null) {
            return;
        }

        idfEntry.dataFormat = 2;
        byte[] strBytes = make.getBytes();

        // The count includes the NUL terminator and is at least 5, so the string is always stored
        // out of line. For example, "LG" gives 3, which is raised to 5.
        int length = strBytes.length + 1;
        length = length > 4 ? length : 5;

        byte[] dataBytes = getInitByte(length);
        System.arraycopy(strBytes, 0, dataBytes, 0, strBytes.length);

        // values is cleared because packIDFEntry prefers inline values over offsetValues.
        idfEntry.nComponent = length;
        idfEntry.offsetValues = dataBytes;
        idfEntry.values = null;
    }

    public void setModel(String model) {
        if(model == null || "".equals(model)) {
            return;
        }

        IDFEntry idfEntry = this.getIDFEntryInList(TAG_MODEL);
        if(idfEntry == null) {
            return;
        }

        idfEntry.dataFormat = 2;
        byte[] strBytes = model.getBytes();

        int length = strBytes.length + 1;
        length = length > 4 ? length : 5;

        byte[] dataBytes = getInitByte(length);
        System.arraycopy(strBytes, 0, dataBytes, 0, strBytes.length);

        idfEntry.nComponent = length;
        idfEntry.offsetValues = dataBytes;
        idfEntry.values = null;
    }

    public void setSoftware(String software) {
        if(software == null || "".equals(software)) {
            return;
        }

        IDFEntry idfEntry = this.getIDFEntryInList(TAG_SOFTWARE);
        if(idfEntry == null) {
            return;
        }

        idfEntry.dataFormat = 2;
        byte[] strBytes = software.getBytes();

        int length = strBytes.length + 1;
        length = length > 4 ? length : 5;

        byte[] dataBytes = getInitByte(length);
        System.arraycopy(strBytes, 0, dataBytes, 0, strBytes.length);

        idfEntry.nComponent = length;
        idfEntry.offsetValues = dataBytes;
        idfEntry.values = null;
    }

    public void setLocation(Location location) {
        if(location == null) {
            return;
        }

        IDFEntry gpsEntry = this.getIDFEntryInList(TAG_GPSINFO);
        if(gpsEntry == null) {
            return;
        }

        // GPS version is only updated when the entry is already present and is not added
        // otherwise.
        IDFEntry idfEntry = this.searchIDFEntryInList(TAG2_GPS_VERSIONID, gpsEntry.list);
        if(idfEntry != null) {
            idfEntry.tagNum = TAG2_GPS_VERSIONID;
            idfEntry.dataFormat = 1;
            idfEntry.nComponent = 4;
            idfEntry.values = new byte[]{0x02, 0x02, 0x00, 0x00};
        }

        //处理纬度
        idfEntry = this.searchIDFEntryInList(TAG2_GPS_LATITUDEREF, gpsEntry.list);
        if(idfEntry == null) {
            idfEntry = new IDFEntry();
            idfEntry.tagNum = TAG2_GPS_LATITUDEREF;
            gpsEntry.list.add(getInsertIndex(TAG2_GPS_LATITUDEREF, gpsEntry.list), idfEntry);
        }

        idfEntry.dataFormat = 2;
        // One reference letter plus NUL, held inline in the 4-byte slot.
        idfEntry.nComponent = 2;
        idfEntry.values = getInitByte(4);

        double latitude = location.getLatitude();
        if(latitude > 0) {
            idfEntry.values[0] = 'N';
        }else {
            idfEntry.values[0] = 'S';
        }
        latitude = latitude >= 0 ? latitude : -latitude;

        idfEntry = this.searchIDFEntryInList(TAG2_GPS_LATITUDE, gpsEntry.list);
        if(idfEntry == null) {
            idfEntry = new IDFEntry();
            idfEntry.tagNum = TAG2_GPS_LATITUDE;
            gpsEntry.list.add(getInsertIndex(TAG2_GPS_LATITUDE, gpsEntry.list), idfEntry);
        }

        idfEntry.dataFormat = 5;
        idfEntry.nComponent = 3;
        idfEntry.offsetValues = getInitByte(3 * 8);
        // Degrees, minutes and seconds as three rationals, with seconds scaled by 10000. For
        // example, 12.5125 gives 12/1, 30/1 and about 450000/10000 (45 s).
        int latDegree = (int)Math.floor(latitude);
        double latTmp = (latitude - latDegree) * 60;
        int latMinute = (int)Math.floor(latTmp);
        int latSecond = (int)Math.floor((latTmp - latMinute) * 60 * 10000);
        Exif.unpack(idfEntry.offsetValues, latDegree, 4, 0, littleEndian);
        Exif.unpack(idfEntry.offsetValues,  1, 4, 4, littleEndian);

        Exif.unpack(idfEntry.offsetValues, latMinute, 4, 8, littleEndian);
        Exif.unpack(idfEntry.offsetValues,  1, 4, 12, littleEndian);

        Exif.unpack(idfEntry.offsetValues, latSecond, 4, 16, littleEndian);
        Exif.unpack(idfEntry.offsetValues,  10000, 4, 20, littleEndian);

        //处理经度
        idfEntry = this.searchIDFEntryInList(TAG2_GPS_LONGITUDEREF, gpsEntry.list);
        if(idfEntry == null) {
            idfEntry = new IDFEntry();
            idfEntry.tagNum = TAG2_GPS_LONGITUDEREF;
            gpsEntry.list.add(getInsertIndex(TAG2_GPS_LONGITUDEREF, gpsEntry.list), idfEntry);
        }

        idfEntry.dataFormat = 2;
        idfEntry.nComponent = 2;
        idfEntry.values = getInitByte(4);

        double longitude = location.getLongitude();
        if(longitude > 0) {
            idfEntry.values[0] = 'E';
        }else {
            idfEntry.values[0] = 'W';
        }
        longitude = longitude >= 0 ? longitude : -longitude;

        idfEntry = this.searchIDFEntryInList(TAG2_GPS_LONGITUDE, gpsEntry.list);
        if(idfEntry == null) {
            idfEntry = new IDFEntry();
            idfEntry.tagNum = TAG2_GPS_LONGITUDE;
            gpsEntry.list.add(getInsertIndex(TAG2_GPS_LONGITUDE, gpsEntry.list), idfEntry);
        }

        idfEntry.dataFormat = 5;
        idfEntry.nComponent = 3;
        idfEntry.offsetValues = getInitByte(3 * 8);
        int lonDegree = (int)Math.floor(longitude);
        double lonTmp = (longitude - lonDegree) * 60;
        int lonMinute = (int)Math.floor(lonTmp);
        int lonSecond = (int)Math.floor((lonTmp - lonMinute) * 60 * 10000);
        Exif.unpack(idfEntry.offsetValues, lonDegree, 4, 0, littleEndian);
        Exif.unpack(idfEntry.offsetValues,  1, 4, 4, littleEndian);

        Exif.unpack(idfEntry.offsetValues, lonMinute, 4, 8, littleEndian);
        Exif.unpack(idfEntry.offsetValues,  1, 4, 12, littleEndian);

        Exif.unpack(idfEntry.offsetValues, lonSecond, 4, 16, littleEndian);
        Exif.unpack(idfEntry.offsetValues,  10000, 4, 20, littleEndian);


        //处理海拔
        idfEntry = this.searchIDFEntryInList(TAG2_GPS_ALTITUDEREF, gpsEntry.list);
        if(idfEntry == null) {
            idfEntry = new IDFEntry();
            idfEntry.tagNum = TAG2_GPS_ALTITUDEREF;
            gpsEntry.list.add(getInsertIndex(TAG2_GPS_ALTITUDEREF, gpsEntry.list), idfEntry);
        }

        // BYTE value: 0 means above sea level and 1 means below.
        idfEntry.dataFormat = 1;
        idfEntry.nComponent = 1;
        idfEntry.values = getInitByte(4);

        double altitude = location.getAltitude();
        if(altitude < 0) {
            idfEntry.values[0] = 1;
        }
        altitude = altitude >= 0 ? altitude : -altitude;

        idfEntry = this.searchIDFEntryInList(TAG2_GPS_ALTITUDE, gpsEntry.list);
        if(idfEntry == null) {
            idfEntry = new IDFEntry();
            idfEntry.tagNum = TAG2_GPS_ALTITUDE;
            gpsEntry.list.add(getInsertIndex(TAG2_GPS_ALTITUDE, gpsEntry.list), idfEntry);
        }

        idfEntry.dataFormat = 5;
        idfEntry.nComponent = 1;
        idfEntry.offsetValues = getInitByte(8);
        // Metres times 1000 over a denominator of 1000, so 123.4567 m becomes 123456/1000.
        int alt = (int)(altitude * 1000);
        Exif.unpack(idfEntry.offsetValues, alt, 4, 0, littleEndian);
        Exif.unpack(idfEntry.offsetValues,  1000, 4, 4, littleEndian);

        long time = location.getTime();
        if(time > 0) {
            idfEntry = this.searchIDFEntryInList(TAG2_GPS_TIMESTAMP, gpsEntry.list);
            if(idfEntry == null) {
                idfEntry = new IDFEntry();
                idfEntry.tagNum = TAG2_GPS_TIMESTAMP;
                gpsEntry.list.add(getInsertIndex(TAG2_GPS_TIMESTAMP, gpsEntry.list), idfEntry);
            }

            idfEntry.dataFormat = 5;
            idfEntry.nComponent = 3;
            idfEntry.offsetValues = getInitByte(3 * 8);

            // Hour, minute and second of day in UTC, taken from epoch milliseconds. For example,
            // 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, and is written as 1:1:1.
            long second = time / 1000;
            long minute = second / 60;
            long hour = minute / 60;
            long day = hour / 24;

            Exif.unpack(idfEntry.offsetValues,  (int) (hour - day * 24), 4, 0, littleEndian);
            Exif.unpack(idfEntry.offsetValues,  1, 4, 4, littleEndian);

            Exif.unpack(idfEntry.offsetValues,  (int) (minute - hour * 60), 4, 8, littleEndian);
            Exif.unpack(idfEntry.offsetValues,  1, 4, 12, littleEndian);

            Exif.unpack(idfEntry.offsetValues,  (int) (second - minute * 60), 4, 16, littleEndian);
            Exif.unpack(idfEntry.offsetValues,  1, 4, 20, littleEndian);

            idfEntry = this.searchIDFEntryInList(TAG2_GPS_DATESTAMP, gpsEntry.list);
            if(idfEntry == null) {
                idfEntry = new IDFEntry();
                idfEntry.tagNum = TAG2_GPS_DATESTAMP;
                gpsEntry.list.add(getInsertIndex(TAG2_GPS_DATESTAMP, gpsEntry.list), idfEntry);
            }

            idfEntry.dataFormat = 2;
            // "yyyy:MM:dd" is 10 bytes plus a NUL terminator. Only the first 10 bytes are copied,
            // and the pre-zeroed byte ends the string.
            idfEntry.nComponent = 11;
            idfEntry.offsetValues = getInitByte(11);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String stringData = dateFormat.format(new Date(time));
            byte[] strBytes = null;
            try {
                strBytes = stringData.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                strBytes = stringData.getBytes();
            }
            System.arraycopy(strBytes, 0, idfEntry.offsetValues, 0, 10);
        }
    }

    /**
     * Stores the date string for tagType in the Exif sub-IFD, creating that sub-IFD and the entry
     * when absent. The string is formatted in the default time zone, while the GPS date uses UTC.
     */
    private void setTime(long timestamp, int tagType) {
        IDFEntry dateEntry = this.getIDFEntryInList(tagType);

        IDFEntry idfEntry = dateEntry;
        if(idfEntry == null) {
            return;
        }

        idfEntry.dataFormat = 2;
        // 19 characters of "yyyy:MM:dd HH:mm:ss" plus NUL. Longer output is cut to 20 bytes, and
        // shorter output is padded with zeros.
        idfEntry.nComponent = 20;
        String stringData = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).format(new Date(timestamp));
        byte[] strBytes = null;
        try {
            strBytes = stringData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            strBytes = stringData.getBytes();
        }

        int leng = strBytes.length > 20 ? 20 : strBytes.length;
        byte[] dstByte = getInitByte(20);
        System.arraycopy(strBytes, 0, dstByte, 0, leng);
        idfEntry.offsetValues = dstByte;
    }

    /**
     * The original-date and create-date tags both receive the same time.
     */
    public void setTimestamp(long timestamp) {
        this.setTime(timestamp, TAG1_ORIGINAL_DATE);
        this.setTime(timestamp, TAG1_CREATE_DATE);
    }
}
