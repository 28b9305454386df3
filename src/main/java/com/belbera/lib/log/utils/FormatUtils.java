/*
 * Two text helpers for log output: formatJson re-indents JSON text with tabs in one character scan
 * without parsing it, and splitStringByLineBreak cuts long text into chunks that each hold a fixed
 * number of newlines.
 */
package com.belbera.lib.log.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * json格式化工具+String按行数打断
 */
public class FormatUtils {
    public static final int SPLIT_LINE_NUM = 100;

    /**
     * json格式化方法
     */
    public static String formatJson(String json) {
        if (json == null || "".equals(json)) return "";
        StringBuilder result = new StringBuilder();

        // last holds the previous character, used to decide whether an opening bracket needs its
        // own line.
        char last = '\0';
        char current = '\0';
        int indent = 0;
        boolean inString = false;

        for (int i = 0; i < json.length(); i++) {
            last = current;
            current = json.charAt(i);
            if (inString) {
                // Inside a string value everything is text: an escape takes the next char with it.
                result.append(current);
                if (current == '\\' && i + 1 < json.length()) result.append(json.charAt(++i));
                else if (current == '"') inString = false;
                continue;
            }
            switch (current) {
                case '{':
                case '[':
                    // An opening bracket after anything but '{', '[' or ',' (e.g. after ':' in
                    // {"a":{) is moved to a new line at the current indent before opening a deeper
                    // level.
                    if (i != 0 && last != '{' && last != '[' && last != ',') {
                        result.append('\n');
                        addIndentBlank(result, indent);
                        result.append(current);
                        result.append('\n');
                        indent++;
                        addIndentBlank(result, indent);
                    } else {
                        result.append(current);
                        result.append('\n');
                        indent++;
                        addIndentBlank(result, indent);
                    }
                    break;
                case '"':
                    result.append(current);
                    // From here characters are copied verbatim until the closing quote that is not
                    // escaped.
                    inString = true;
                    break;
                case '}':
                case ']':
                    result.append('\n');
                    // Indent drops before printing so the closing bracket lines up with its
                    // opener; if it goes below zero, addIndentBlank simply prints no tabs.
                    indent--;
                    addIndentBlank(result, indent);
                    result.append(current);
                    break;
                case ',':
                    result.append(current);
                    if (last != '\\') {
                        result.append('\n');
                        addIndentBlank(result, indent);
                    }
                    break;
                default:
                    // Whitespace already in the input is copied too, so it stays after the
                    // inserted line breaks.
                    result.append(current);
            }
        }
        return result.toString();
    }

    /*
     * 添加缩进
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }


    /**
     * 将String根据每lineNum行打断
     *
     * @param lineNum 每段的行数
     */
    public static List<String> splitStringByLineBreak(String msg, int lineNum) {
        List<String> result = new ArrayList<>();
        // Null yields an empty list; an empty string yields one empty chunk.
        if (msg != null) {
            char[] charArray = msg.toCharArray();
            int beginIndex = 0;
            int lineCount = 0;
            for (int i = 0; i < charArray.length; i++) {
                // A chunk is cut just before the character that follows the lineNum-th newline,
                // e.g. "a\nb\nc" with lineNum 2 gives "a\nb\n" and "c".
                if (lineCount == lineNum) {
                    result.add(msg.substring(beginIndex, i));
                    beginIndex = i;
                    lineCount = 0;
                }
                if (charArray[i] == '\n') {
                    lineCount++;
                }
            }
            //添加末尾剩余的部分
            result.add(msg.substring(beginIndex, charArray.length));
        }
        return result;
    }
}
