/*
 * Both operations split text into lines, drop a blank first and last line, reshape each remaining
 * line and join the rest with a newline. replaceIndent removes the smallest leading-whitespace
 * width found among non-blank lines. replaceIndentByMargin strips everything up to and including a
 * margin prefix. transformFor supplies the per-line step that adds the new indent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class IndentationKt extends StringBase {
	// Returns a line transform that prepends the given indent, or keeps lines as they are
	public static final ObjectFunction transformFor(String indent) {
		// An empty indent gets an identity transform instead of concatenating an empty prefix.
		if (indent.length() == 0) {
			return line -> IndentationKt.identityString((String) line);
		}
		return line -> IndentationKt.concatPrefix(indent, (String) line);
	}

	public static final String identityString(String line) {
		line.getClass();
		return line;
	}

	public static final String concatPrefix(String indent, String line) {
		line.getClass();
		return indent + line;
	}

	/**
	 * Replaces the common indent with nothing; for example, "  a\n    b" has a minimum indent of 2
	 * and becomes "a\n  b".
	 */
	public static String trimIndent(String text) {
		text.getClass();
		return replaceIndent(text, "");
	}

	/**
	 * Bit 0 of mask selects the default "|" prefix whatever marginPrefix was passed; the other
	 * bits and the last argument are ignored.
	 */
	public static String trimMargin$default(String text, String marginPrefix, int mask, Object unused) {
		if ((mask & 1) != 0) {
			marginPrefix = "|";
		}
		return trimMargin(text, marginPrefix);
	}

	public static final String trimMargin(String text, String marginPrefix) {
		text.getClass();
		marginPrefix.getClass();
		return replaceIndentByMargin(text, "", marginPrefix);
	}

	public static final String replaceIndentByMargin(String text, String newIndent, String marginPrefix) {
		text.getClass();
		newIndent.getClass();
		marginPrefix.getClass();
		// A blank prefix logs an error and returns null instead of a string, so callers must
		// handle null.
		if (StringSplitter.isBlank(marginPrefix)) {
			LogUtils.error("marginPrefix must be non-blank string.");
			return null;
		}
		List lines = StringSplitter.lines(text);
		// Presizing hint: the original length plus the new indent once per line, so 20 characters
		// in 3 lines with a 2-character indent gives 26.
		int capacity = text.length() + (newIndent.length() * lines.size());
		ObjectFunction transform = transformFor(newIndent);
		int lastIndex = ListOps.lastIndex(lines);
		Collection result = new ArrayList();
		int index = 0;
		for (Object next : lines) {
			int nextIndex = index + 1;
			// Guards against the int counter wrapping past Integer.MAX_VALUE.
			if (index < 0) {
				ListOps.throwIndexOverflow();
			}
			String line = (String) next;
			// Blank first and last lines are dropped
			if ((index == 0 || index == lastIndex) && StringSplitter.isBlank(line)) {
				line = null;
			} else {
				int length = line.length();
				int firstNonWhitespace = 0;
				while (true) {
					if (firstNonWhitespace >= length) {
						firstNonWhitespace = -1;
						break;
					} else if (!CharChecks.isWhitespace(line.charAt(firstNonWhitespace))) {
						break;
					} else {
						firstNonWhitespace++;
					}
				}
				String stripped;
				// A line that is all whitespace, or whose first non-whitespace text is not the
				// prefix, keeps its original text with no new indent. With prefix "|", "  |abc"
				// becomes "abc" but "  abc" stays "  abc".
				if (firstNonWhitespace == -1
						|| !StringMatching.startsWith(line, marginPrefix, firstNonWhitespace, false, 4, null)) {
					stripped = null;
				} else {
					stripped = line.substring(firstNonWhitespace + marginPrefix.length());
				}
				if (stripped != null) {
					String transformed = (String) transform.invoke(stripped);
					if (transformed != null) {
						line = transformed;
					}
				}
			}
			if (line != null) {
				result.add(line);
			}
			index = nextIndex;
		}
		return ((StringBuilder) IterableOps.joinTo(result, new StringBuilder(capacity), "\n", null, null, 0, null, null, 124, null)).toString();
	}

	public static final String replaceIndent(String text, String newIndent) {
		text.getClass();
		newIndent.getClass();
		List lines = StringSplitter.lines(text);
		Collection nonBlankLines = new ArrayList();
		for (Object next : lines) {
			if (!StringSplitter.isBlank((String) next)) {
				nonBlankLines.add(next);
			}
		}
		Collection indentWidths = new ArrayList(CollectionSizes.sizeOrDefault(nonBlankLines, 10));
		for (Object next : nonBlankLines) {
			indentWidths.add(indentWidth((String) next));
		}
		// commonIndent is the smallest leading-whitespace width over the non-blank lines, or 0
		// when every line is blank; widths 4 and 2 give 2.
		Integer minIndent = (Integer) IterableOps.minOrNull(indentWidths);
		int commonIndent = minIndent != null ? minIndent.intValue() : 0;
		int capacity = text.length() + (newIndent.length() * lines.size());
		ObjectFunction transform = transformFor(newIndent);
		int lastIndex = ListOps.lastIndex(lines);
		Collection result = new ArrayList();
		int index = 0;
		for (Object next : lines) {
			int nextIndex = index + 1;
			if (index < 0) {
				ListOps.throwIndexOverflow();
			}
			String line = (String) next;
			// Blank first and last lines are dropped
			if ((index == 0 || index == lastIndex) && StringSplitter.isBlank(line)) {
				line = null;
			} else {
				// Every kept line, interior blank ones included, loses up to commonIndent leading
				// characters and then gets the new indent.
				String dropped = StringDrops.drop(line, commonIndent);
				if (dropped != null) {
					String transformed = (String) transform.invoke(dropped);
					if (transformed != null) {
						line = transformed;
					}
				}
			}
			if (line != null) {
				result.add(line);
			}
			index = nextIndex;
		}
		return ((StringBuilder) IterableOps.joinTo(result, new StringBuilder(capacity), "\n", null, null, 0, null, null, 124, null)).toString();
	}

	// Number of leading whitespace characters, or the full length for an all-whitespace line
	public static final int indentWidth(String line) {
		int length = line.length();
		int position = 0;
		while (true) {
			if (position >= length) {
				position = -1;
				break;
			} else if (!CharChecks.isWhitespace(line.charAt(position))) {
				break;
			} else {
				position++;
			}
		}
		return position == -1 ? line.length() : position;
	}
}
