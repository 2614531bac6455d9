// Stand-in of the maker's utility library (com.mob.tools), written from the SDK's callers.
package com.mob.tools.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON text to and from HashMap. Objects read as HashMap, arrays as ArrayList, whole numbers as
 * Integer (Long beyond the int range), other numbers as Double. Output is compact ("key":value).
 * Plain JDK code.
 */
public class Hashon {

	/** The object in json; an empty map when json is null or not a JSON object. */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> fromJson(String json) {
		try {
			Object value = new Reader(json).read();
			if (value instanceof HashMap) {
				return (HashMap<String, Object>) value;
			}
		} catch (RuntimeException e) {
			// not JSON
		}
		return new HashMap<String, Object>();
	}

	public String fromHashMap(HashMap<String, Object> map) {
		StringBuilder sb = new StringBuilder();
		write(sb, map);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null || value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else if (value instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sep);
				writeString(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object o : (Collection<?>) value) {
				sb.append(sep);
				write(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else {
			writeString(sb, value.toString());
		}
	}

	private static void writeString(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\t') {
				sb.append("\\t");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Reads one JSON value from its text. */
	private static class Reader {
		private final String s;
		private int pos;

		Reader(String s) {
			this.s = s;
		}

		Object read() {
			char c = next();
			if (c == '{') {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (peek() == '}') {
					pos++;
					return map;
				}
				while (true) {
					expect('"');
					String key = readString();
					expect(':');
					map.put(key, read());
					if (next() == '}') {
						return map;
					}
					expectLast(',');
				}
			} else if (c == '[') {
				ArrayList<Object> list = new ArrayList<Object>();
				if (peek() == ']') {
					pos++;
					return list;
				}
				while (true) {
					list.add(read());
					if (next() == ']') {
						return list;
					}
					expectLast(',');
				}
			} else if (c == '"') {
				return readString();
			} else if (s.startsWith("true", pos - 1)) {
				pos += 3;
				return Boolean.TRUE;
			} else if (s.startsWith("false", pos - 1)) {
				pos += 4;
				return Boolean.FALSE;
			} else if (s.startsWith("null", pos - 1)) {
				pos += 3;
				return null;
			}
			return readNumber(pos - 1);
		}

		private void expect(char c) {
			next();
			expectLast(c);
		}

		/** Throws unless the char just read is c. */
		private void expectLast(char c) {
			if (s.charAt(pos - 1) != c) {
				throw new IllegalArgumentException("'" + c + "' expected at " + (pos - 1));
			}
		}

		private char next() {
			char c = peek();
			pos++;
			return c;
		}

		private char peek() {
			while (Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
			return s.charAt(pos);
		}

		private String readString() {
			StringBuilder sb = new StringBuilder();
			char c;
			while ((c = s.charAt(pos++)) != '"') {
				if (c == '\\') {
					c = s.charAt(pos++);
					switch (c) {
						case 'n': c = '\n'; break;
						case 'r': c = '\r'; break;
						case 't': c = '\t'; break;
						case 'b': c = '\b'; break;
						case 'f': c = '\f'; break;
						case 'u':
							c = (char) Integer.parseInt(s.substring(pos, pos + 4), 16);
							pos += 4;
							break;
						default:
							break;
					}
				}
				sb.append(c);
			}
			return sb.toString();
		}

		private Object readNumber(int start) {
			pos = start;
			while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
				pos++;
			}
			String num = s.substring(start, pos);
			if (num.indexOf('.') >= 0 || num.indexOf('e') >= 0 || num.indexOf('E') >= 0) {
				return Double.valueOf(num);
			}
			long l = Long.parseLong(num);
			if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
				return Integer.valueOf((int) l);
			}
			return Long.valueOf(l);
		}
	}

}
