/*
 * Stand-in for the config server and the language server that ApiService asks; it is not the real
 * service. Start it as `java stubs/NlpServer.java PORT` (0 takes a free port); it prints the address
 * it listens on. GET /serverconfig/servers lists the thirteen language APIs, each pointing back at
 * this server, and each API answers from the text by plain rules, for both languages alike.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NlpServer {

    static final String[] APIS = {"Sentence_Segmentation_English", "Sentence_Segmentation_Vietnamese",
            "Word_Segmentation_English", "Word_Segmentation_Vietnamese", "Part_Of_Speech_Tagging_English",
            "Part_Of_Speech_Tagging_Vietnamese", "Named_Entity_Recognition_English",
            "Named_Entity_Recognition_Vietnamese", "True_Case_English", "True_Case_Vietnamese",
            "Answer_Type_English", "Answer_Type_Vietnamese", "Input_Type_Vietnamese"};
    static final Pattern TOKEN = Pattern.compile("[\\p{L}\\p{N}]+|[^\\s\\p{L}\\p{N}]");
    /** Each answer type, then its question words. */
    static final String[][] QUESTIONS = {{"person", "who", "ai"}, {"location", "where", "đâu"},
            {"time", "when", "khi nào"}, {"number", "how many", "bao nhiêu"}};

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> answer(exchange, base));
        server.start();
        System.out.println("NlpServer listening on " + base + "/serverconfig/servers");
    }

    static void answer(HttpExchange exchange, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/serverconfig/servers")) {
            List<String> apis = new ArrayList<>();
            for (String name : APIS) {
                String method = name.contains("Segmentation") ? "GET" : "POST";
                apis.add("{\"name\":" + quote(name) + ",\"address\":" + quote(base + "/api/" + name)
                        + ",\"method\":\"" + method + "\",\"params\":[\"text\"]}");
            }
            send(exchange, 200, "{\"ret\":true,\"data\":[" + String.join(",", apis) + "]}");
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!List.of(APIS).contains(name)) {
            send(exchange, 404, "{\"status\":\"failure\"}");
            return;
        }
        String form = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String text = param(form, "text");
        String result = switch (name.substring(0, name.lastIndexOf('_'))) {
            case "Sentence_Segmentation" -> "\"sentence_segmented_text\":" + sentences(text);
            case "Word_Segmentation" -> "\"word_segmented_text\":" + quote(String.join(" ", tokens(text)));
            case "Part_Of_Speech_Tagging" -> "\"tagged_text\":" + quote(tagged(text));
            case "Named_Entity_Recognition" -> "\"name_entity_recognize_text\":" + quote(names(text));
            case "True_Case" -> "\"truecased_text\":" + quote(trueCase(text));
            case "Answer_Type" -> "\"answer_type\":" + quote(question(text)[0]);
            default -> "\"senttype_text\":" + quote(text.trim().endsWith("?") || question(text)[1].equals("true")
                    ? "question" : "statement");
        };
        send(exchange, 200, "{\"status\":\"success\"," + result + "}");
    }

    /** Splits the text after each '.', '!' or '?'. */
    static String sentences(String text) {
        List<String> sentences = new ArrayList<>();
        for (String sentence : text.trim().split("(?<=[.!?])\\s*"))
            if (!sentence.isBlank()) sentences.add(quote(sentence.trim()));
        return "[" + String.join(",", sentences) + "]";
    }

    /** Words and numbers, with each punctuation mark a token of its own. */
    static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(text);
        while (matcher.find()) tokens.add(matcher.group());
        return tokens;
    }

    static String tagged(String text) {
        List<String> tagged = new ArrayList<>();
        for (String token : tokens(text)) {
            String tag = token.matches("\\p{N}+") ? "NUM" : !Character.isLetterOrDigit(token.charAt(0)) ? "PUNCT"
                    : Character.isUpperCase(token.charAt(0)) ? "NNP" : "NN";
            tagged.add(token + "/" + tag);
        }
        return String.join(" ", tagged);
    }

    /** Marks each capitalised word as a name. */
    static String names(String text) {
        return text.replaceAll("(?<![\\p{L}\\p{N}])(\\p{Lu}[\\p{L}\\p{N}]*)", "<NAME>$1</NAME>");
    }

    /** Upper-cases the first letter of each sentence. */
    static String trueCase(String text) {
        StringBuilder cased = new StringBuilder();
        boolean start = true;
        for (char c : text.toCharArray()) {
            cased.append(start && Character.isLetter(c) ? Character.toUpperCase(c) : c);
            if (Character.isLetter(c)) start = false;
            if (".!?".indexOf(c) >= 0) start = true;
        }
        return cased.toString();
    }

    /** The answer type of the first question word that the text holds, and whether it starts with any. */
    static String[] question(String text) {
        String words = " " + text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim() + " ";
        String type = null;
        boolean starts = false;
        for (String[] question : QUESTIONS)
            for (int i = 1; i < question.length; i++) {
                if (type == null && words.contains(" " + question[i] + " ")) type = question[0];
                starts |= words.startsWith(" " + question[i] + " ");
            }
        return new String[]{type == null ? "other" : type, String.valueOf(starts)};
    }

    static String param(String form, String name) {
        if (form != null)
            for (String pair : form.split("&"))
                if (pair.startsWith(name + "="))
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    static String quote(String value) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : value.toCharArray())
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : c);
        return quoted.append('"').toString();
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
