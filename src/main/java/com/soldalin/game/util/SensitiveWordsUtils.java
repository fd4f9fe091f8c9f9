package com.soldalin.game.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词检测（DFA），词库在 assets/sensitive_words.txt，每行一个词
 */
public class SensitiveWordsUtils {

    /**
     * 最大匹配：从一个位置起取最长的敏感词
     */
    public static final int maxMatchType = 2;

    private static final String WORDS_FILE = "sensitive_words.txt";

    private static Node root;

    private static class Node {
        Map<Character, Node> next = new HashMap<>();
        boolean isEnd;
    }

    /**
     * 文本中是否含有词库里的词（不区分大小写）；只问有无，最大匹配与最小匹配结果相同
     */
    public static boolean hasSensitiveWord(Context context, String txt, int matchType) {
        Node words = getWords(context);
        String text = txt.toLowerCase();
        for (int begin = 0; begin < text.length(); begin++) {
            Node node = words;
            for (int i = begin; i < text.length(); i++) {
                node = node.next.get(text.charAt(i));
                if (node == null) {
                    break;
                }
                if (node.isEnd) {
                    return true;
                }
            }
        }
        return false;
    }

    private static synchronized Node getWords(Context context) {
        if (root == null) {
            Node words = new Node();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(WORDS_FILE), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String word = line.trim().toLowerCase();
                    if (word.isEmpty()) {
                        continue;
                    }
                    Node node = words;
                    for (int i = 0; i < word.length(); i++) {
                        Node child = node.next.get(word.charAt(i));
                        if (child == null) {
                            child = new Node();
                            node.next.put(word.charAt(i), child);
                        }
                        node = child;
                    }
                    node.isEnd = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            root = words;
        }
        return root;
    }
}
