/*
 * Encodes and decodes a BER request that holds an optional task item result list and optional
 * device info, under context-specific constructed tag 43 (0x2B). The outer tag and length wrap a
 * universal SET (0x31), and inside it the list sits behind explicit tag [0] (0xA0) and the device
 * info behind [1] (0xA1). encode builds this back to front, and decode reads it in definite or
 * indefinite length form. The nested TaskItemResultList is a SEQUENCE OF TaskItemResult that the
 * outer methods call for field [0], and appendTo and toString print both fields as tab-indented
 * brace text.
 */
package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerLength;
import com.beanit.asn1bean.ber.BerTag;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import codec.BerCodable;

public class BipTaskResultReq implements BerCodable, Serializable {

	private static final long serialVersionUID = 1L;
	public static final BerTag tag = new BerTag(128, 32, 0x2B);

	/**
	 * Holds a ready-made encoding of everything after the outer tag. When it is non-null, encode
	 * copies it verbatim and ignores both fields; decode never fills it.
	 */
	public byte[] code = null;

	private TaskItemResultList taskItemResultList = null;
	private DeviceInfo deviceInfo = null;

	public BipTaskResultReq() {
	}

	@Override
	public int encode(OutputStream reverseOS) throws IOException {
		return encode(reverseOS, true);
	}

	@Override
	public int decode(InputStream is) throws IOException {
		return decode(is, true);
	}

	public void appendTo(StringBuilder sb, int nrOfTabs) {
		sb.append("{");
		// This local shadows the byte-array field and stays true until a field is printed. It
		// decides whether deviceInfo needs a leading comma.
		boolean code = true;
		if (taskItemResultList != null) {
			code = false;
			sb.append("\n");
			for (int i = 0; i < nrOfTabs + 1; i++) {
				sb.append("\t");
			}
			sb.append("taskItemResultList: ");
			taskItemResultList.appendTo(sb, nrOfTabs + 1);
		}
		if (deviceInfo != null) {
			if (!code) {
				sb.append(",\n");
			}
			for (int i = 0; i < nrOfTabs + 1; i++) {
				sb.append("\t");
			}
			sb.append("deviceInfo: ");
			deviceInfo.appendTo(sb, nrOfTabs + 1);
		}
		sb.append("\n");
		for (int i = 0; i < nrOfTabs; i++) {
			sb.append("\t");
		}
		sb.append("}");
	}

	public int decode(InputStream is, boolean berLength) throws IOException {

		int codeLength = 0;
		BerTag berTag = new BerTag();
		int subCodeLength;

		if (berLength) {
			codeLength += tag.decodeAndCheck(is);
		}

		BerLength length = new BerLength();
		codeLength += length.decode(is);
		int totalLength = length.val;

		// indefinite length: the content ends with end-of-contents octets
		if (totalLength == -1) {
			// The content is a run of tags ending in the end-of-contents pair 0x00 0x00. A tag
			// whose class, form and number are all zero is the first byte of that pair.
			subCodeLength = berTag.decode(is);

			if (berTag.tagNumber != 0 || berTag.tagClass != 0 || berTag.primitive != 0) {

				if (berTag.equals(128, 32, 0)) {
					// For explicit tag [0], the wrapper's length goes into the shared length
					// object and is counted in codeLength. The list then reads its own SEQUENCE
					// tag, and the next tag is read for the check below.
					codeLength += length.decode(is);
					taskItemResultList = new TaskItemResultList();
					subCodeLength += taskItemResultList.decode(is, true);
					subCodeLength += berTag.decode(is);
				}

				// Here berTag is the tag after [0], or the first tag when [0] was absent. It can
				// be [1] or end-of-contents.
				if (berTag.tagNumber != 0 || berTag.tagClass != 0 || berTag.primitive != 0) {

					if (berTag.equals(128, 32, 1)) {
						codeLength += length.decode(is);
						deviceInfo = new DeviceInfo();
						subCodeLength += deviceInfo.decode(is, true);
						subCodeLength += berTag.decode(is);
					}

					// The last tag read must be the zero tag, and this byte must be its zero
					// length octet, which completes end-of-contents. A value of -1 means the
					// stream ran out.
					int lastByte = is.read();

					if (berTag.tagNumber != 0 || berTag.tagClass != 0 || berTag.primitive != 0 || lastByte != 0) {
						if (lastByte == -1) {
							throw new EOFException("Unexpected end of input stream.");
						}
						throw new IOException("Decoded sequence has wrong end of contents octets");
					}

				} else {
					int lastByte = is.read();

					if (lastByte != 0) {
						if (lastByte == -1) {
							throw new EOFException("Unexpected end of input stream.");
						}
						throw new IOException("Decoded sequence has wrong end of contents octets");
					}
				}

			} else {
				int lastByte = is.read();

				if (lastByte != 0) {
					if (lastByte == -1) {
						throw new EOFException("Unexpected end of input stream.");
					}
					throw new IOException("Decoded sequence has wrong end of contents octets");
				}
			}

			// The + 1 counts the final zero byte taken by is.read(); the zero tag is already in
			// subCodeLength.
			codeLength += subCodeLength + 1;
			return codeLength;

		}

		subCodeLength = 0;
		// Definite length: the loop reads tagged elements until the bytes consumed reach the
		// announced length.
		while (subCodeLength < totalLength) {

			subCodeLength += berTag.decode(is);

			if (berTag.equals(128, 32, 0)) {
				// The explicit [0] wrapper's length is counted here, then TaskItemResultList reads
				// its own universal SEQUENCE tag and length.
				subCodeLength += new BerLength().decode(is);
				taskItemResultList = new TaskItemResultList();
				subCodeLength += taskItemResultList.decode(is, true);
			} else if (berTag.equals(128, 32, 1)) {
				subCodeLength += new BerLength().decode(is);
				deviceInfo = new DeviceInfo();
				subCodeLength += deviceInfo.decode(is, true);
			} else if (berTag.equals(0, 32, 17)) {
				// Universal SET wrapper written by encode; its content is read by this loop.
				subCodeLength += new BerLength().decode(is);
			}

		}

		// This is reached when the last element runs past the end, for example when 10 bytes are
		// announced but the elements consume 12.
		if (subCodeLength != totalLength) {
			throw new IOException("Length of set does not match length tag, length tag: " + totalLength
					+ ", actual set length: " + subCodeLength);
		}
		return codeLength + subCodeLength;

	}

	/**
	 * Returns every byte written, including the outer length and, when berLength is true, the tag.
	 * deviceInfo is written before the list because the stream is reversed, so the list comes
	 * first on the wire.
	 */
	public int encode(OutputStream reverseOS, boolean berLength) throws IOException {

		int codeLength = 0;
		// A preset encoding skips all field logic; only the tag is added in front of it.
		if (code != null) {
			for (int i = (code.length - 1); i >= 0; i--) {
				reverseOS.write(code[i]);
			}
			if (berLength) {
				codeLength += tag.encode(reverseOS);
			}

			codeLength += code.length;
			return codeLength;

		}

		if (deviceInfo != null) {
			// deviceInfo writes its own tag and length. The explicit [1] wrapper then gets a
			// length of exactly that size, followed by 0xA1.
			int sublength = deviceInfo.encode(reverseOS, true);
			codeLength += sublength;
			codeLength += BerLength.encodeLength(reverseOS, sublength);
			reverseOS.write(0xA1);
			codeLength += 1;
		}
		if (taskItemResultList != null) {
			int sublength = taskItemResultList.encode(reverseOS, true);
			codeLength += sublength;
			codeLength += BerLength.encodeLength(reverseOS, sublength);
			reverseOS.write(0xA0);
			codeLength += 1;
		}
		// The first length covers the SET content. After 0x31 is counted, the second length covers
		// the whole SET. Example: with one-byte lengths, a 5-byte list and 4-byte deviceInfo
		// become 7 and 6 with their wrappers. That gives 13, then 14 with the SET length, 15 with
		// 0x31 and 16 with the outer length. Tag 43 is above 30, so the tag takes two octets,
		// giving 18.
		codeLength += BerLength.encodeLength(reverseOS, codeLength);
		reverseOS.write(0x31);
		codeLength += 1;
		codeLength += BerLength.encodeLength(reverseOS, codeLength);

		if (berLength) {
			codeLength += tag.encode(reverseOS);
		}

		return codeLength;

	}

	/**
	 * Passing null leaves the field out of encode and appendTo.
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setTaskItemResultList(TaskItemResultList taskItemResultList) {
		this.taskItemResultList = taskItemResultList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		appendTo(sb, 0);
		return sb.toString();
	}

	/**
	 * A SEQUENCE OF TaskItemResult under universal constructed tag 16, kept in list order.
	 */
	public static class TaskItemResultList implements BerCodable, Serializable {

		private static final long serialVersionUID = 1L;
		public static final BerTag tag = new BerTag(0, 32, 16);

		/**
		 * A preset encoding of length and content that encode copies in place of the elements when
		 * it is non-null.
		 */
		public byte[] code = null;

		private List<TaskItemResult> seqOf = null;

		public TaskItemResultList() {
			seqOf = new ArrayList<>();
		}

		@Override
		public int encode(OutputStream reverseOS) throws IOException {
			return encode(reverseOS, true);
		}

		@Override
		public int decode(InputStream is) throws IOException {
			return decode(is, true);
		}

		public void appendTo(StringBuilder sb, int nrOfTabs) {
			sb.append("{\n");
			for (int i = 0; i < nrOfTabs + 1; i++) {
				sb.append("\t");
			}
			if (seqOf == null) {
				sb.append("null");
			} else {
				Iterator<TaskItemResult> iterator = seqOf.iterator();
				if (iterator.hasNext()) {
					iterator.next().appendTo(sb, nrOfTabs + 1);
					while (iterator.hasNext()) {
						sb.append(",\n");
						for (int i = 0; i < nrOfTabs + 1; i++) {
							sb.append("\t");
						}
						iterator.next().appendTo(sb, nrOfTabs + 1);
					}
				}
			}
			sb.append("\n");
			for (int i = 0; i < nrOfTabs; i++) {
				sb.append("\t");
			}
			sb.append("}");
		}

		public int decode(InputStream is, boolean berLength) throws IOException {

			int codeLength = 0;
			BerTag berTag = new BerTag();
			TaskItemResult elem;

			if (berLength) {
				codeLength += tag.decodeAndCheck(is);
			}

			BerLength length = new BerLength();
			codeLength += length.decode(is);
			int totalLength = length.val;

			// Each element's tag has already been consumed by the loop, so the element decodes
			// with false. The zero tag stops the loop, and the next byte must be the zero length
			// octet.
			if (totalLength == -1) {
				int subCodeLength = 0;
				while (true) {
					subCodeLength += berTag.decode(is);
					if (berTag.tagNumber == 0 && berTag.tagClass == 0 && berTag.primitive == 0) {
						break;
					}
					elem = new TaskItemResult();
					subCodeLength += elem.decode(is, false);
					seqOf.add(elem);
				}
				int lastByte = is.read();
				if (lastByte == 0) {
					codeLength += subCodeLength + 1;
					return codeLength;
				}
				if (lastByte == -1) {
					throw new EOFException("Unexpected end of input stream.");
				}
				throw new IOException("Decoded sequence has wrong end of contents octets");

			} else {
				int totalLengthLeft = totalLength;
				// Each element reads its own tag, and the remainder drops by what it consumed. For
				// example, 10 announced with elements of 4 and 6 ends at exactly 0.
				while (totalLengthLeft > 0) {
					elem = new TaskItemResult();
					totalLengthLeft -= elem.decode(is, true);
					seqOf.add(elem);
				}
				// A negative remainder means the last element overran the announced length.
				if (totalLengthLeft == 0) {
					codeLength += totalLength;
					return codeLength;
				}
				throw new IOException("Decoded SequenceOf or SetOf has wrong length. Expected " + length.val + " but has "
						+ (totalLength - totalLengthLeft));
			}

		}

		public int encode(OutputStream reverseOS, boolean berLength) throws IOException {

			int codeLength = 0;
			if (code != null) {
				for (int i = (code.length - 1); i >= 0; i--) {
					reverseOS.write(code[i]);
				}
				if (berLength) {
					codeLength += tag.encode(reverseOS);
				}

				codeLength += code.length;
				return codeLength;
			}

			// Writing from the highest index down puts element 0 first in the final byte order.
			for (int i = (seqOf.size() - 1); i >= 0; i--) {
				codeLength += seqOf.get(i).encode(reverseOS, true);
			}
			codeLength += BerLength.encodeLength(reverseOS, codeLength);

			if (berLength) {
				codeLength += tag.encode(reverseOS);
			}

			return codeLength;

		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			appendTo(sb, 0);
			return sb.toString();
		}

	}

}
