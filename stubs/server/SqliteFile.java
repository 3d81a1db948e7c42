// Stands in for the app's remote server: writes the SQLite database files it hands out (the pilot PLMN database).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A database file in SQLite's format with one table whose rows (integers and texts) fit in one
 * leaf page: page 1 holds the schema, page 2 the rows; the header carries the user version.
 */
final class SqliteFile {
    private SqliteFile() {
    }

    static byte[] write(String table, String columns, List<Object[]> rows, int userVersion) {
        List<byte[]> cells = new ArrayList<>();
        int used = 8;
        for (Object[] row : rows) {
            cells.add(cell(cells.size() + 1, row));
            used += cells.get(cells.size() - 1).length + 2;
        }
        int size = 1024;
        while (size < used) {
            size *= 2;
        }
        if (size > 65536) {
            throw new IllegalArgumentException("rows do not fit in one page");
        }
        byte[] file = new byte[2 * size];
        System.arraycopy("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII), 0, file, 0, 16);
        put(file, 16, 2, size == 65536 ? 1 : size);
        file[18] = 1; // legacy journal, write and read
        file[19] = 1;
        file[21] = 64; // payload fractions
        file[22] = 32;
        file[23] = 32;
        put(file, 24, 4, 1); // change counter
        put(file, 28, 4, 2); // pages
        put(file, 40, 4, 1); // schema cookie
        put(file, 44, 4, 4); // schema format
        put(file, 56, 4, 1); // UTF-8
        put(file, 60, 4, userVersion);
        put(file, 92, 4, 1); // version valid for the change counter
        put(file, 96, 4, 3040001);
        leaf(file, 0, 100, size, List.of(cell(1, new Object[]{"table", table, table, 2L,
                "CREATE TABLE " + table + " (" + columns + ")"})));
        leaf(file, size, 0, size, cells);
        return file;
    }

    /** A table leaf page: header, cell pointers, the cells from the page's end down. */
    private static void leaf(byte[] file, int page, int header, int size, List<byte[]> cells) {
        int end = size;
        file[page + header] = 0x0D;
        put(file, page + header + 3, 2, cells.size());
        for (int i = 0; i < cells.size(); i++) {
            end -= cells.get(i).length;
            System.arraycopy(cells.get(i), 0, file, page + end, cells.get(i).length);
            put(file, page + header + 8 + 2 * i, 2, end);
        }
        put(file, page + header + 5, 2, end);
    }

    /** A table leaf cell: payload length, rowid, the record (header of serial types, values). */
    private static byte[] cell(long rowId, Object[] values) {
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object value : values) {
            if (value instanceof String) {
                byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
                varint(types, text.length * 2L + 13);
                body.writeBytes(text);
            } else {
                varint(types, 6); // 64-bit integer
                long number = ((Number) value).longValue();
                for (int shift = 56; shift >= 0; shift -= 8) {
                    body.write((int) (number >>> shift));
                }
            }
        }
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        int headerSize = types.size() + 1;
        varint(record, headerSize < 128 ? headerSize : headerSize + 1);
        record.writeBytes(types.toByteArray());
        record.writeBytes(body.toByteArray());
        ByteArrayOutputStream cell = new ByteArrayOutputStream();
        varint(cell, record.size());
        varint(cell, rowId);
        cell.writeBytes(record.toByteArray());
        return cell.toByteArray();
    }

    /** SQLite's varint: 7 bits a byte, most significant first, high bit on all but the last. */
    private static void varint(ByteArrayOutputStream out, long value) {
        int bytes = 1;
        while (bytes < 8 && (value >>> (7 * bytes)) != 0) {
            bytes++;
        }
        for (int i = bytes - 1; i > 0; i--) {
            out.write((int) (0x80 | ((value >>> (7 * i)) & 0x7f)));
        }
        out.write((int) (value & 0x7f));
    }

    private static void put(byte[] file, int offset, int length, long value) {
        for (int i = 0; i < length; i++) {
            file[offset + i] = (byte) (value >>> (8 * (length - 1 - i)));
        }
    }
}
