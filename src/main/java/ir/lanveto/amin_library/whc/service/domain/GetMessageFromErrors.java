/*
 * Turns server error payloads into display text. getAll parses a JSON string or takes an
 * already-parsed list, getAllGradeErrorList does the same for grade errors, and each entry's
 * status rows go through get, which joins string values into lines. Entries are separated by
 * newlines, and any exception stops the loop and returns the text built so far.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import ir.lanveto.amin_library.whc.service.main.GradeErrorList;
import ir.lanveto.amin_library.whc.service.main.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetMessageFromErrors {
    public static String getAll(String textError) {
        List<ErrorsList> errorsList;
        String text = "";
        try {
            JsonParser jsonParser = new JsonParser();
            // Malformed JSON throws here, and the catch returns the still-empty text.
            JsonElement jsonTree = jsonParser.parse(textError);
            Type collectionType = new TypeToken<List<ErrorsList>>() {
            }.getType();
            errorsList = RestClient.getGson().fromJson(jsonTree, collectionType);
            if (errorsList != null) {
                if (errorsList.size() > 0) {
                    for (int i = 0; i < errorsList.size(); i++) {
                        // For i == 0 the text is replaced rather than appended. An entry whose
                        // errors object is null throws, and the catch keeps only the earlier
                        // entries: for example, entries giving "a", then null errors, then "c"
                        // return " a".
                        text = (i == 0 ? "" : text + "\n") + get(errorsList.get(i).getErrors().getStatus());
                    }
                }
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            // whatever was collected before the failure
            return text;
        }

    }
    public static String getAll(List<ErrorsList> errorsList) {
        String text = "";
        try {
            if (errorsList != null) {
                if (errorsList.size() > 0) {
                    for (int i = 0; i < errorsList.size(); i++) {
                        text = (i == 0 ? "" : text + "\n") + get(errorsList.get(i).getErrors().getStatus());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
    public static String getAllGradeErrorList(List<GradeErrorList> gradeErrorLists) {
        String text = "";
        try {
            if (gradeErrorLists != null) {
                if (gradeErrorLists.size() > 0) {
                    for (int i = 0; i < gradeErrorLists.size(); i++) {
                        text = (i == 0 ? "" : text + "\n") + get(gradeErrorLists.get(i).getErrors().getGrade_list_status_id());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Each array becomes one line of its String items, each prefixed by a space, skipping nulls,
     * non-strings, empty strings and the literal "null"; for example, ["Name", null, 5,
     * "required"] gives " Name required".
     */
    public static String get(List<Object[]> lists) {
        if (lists != null) {
            if (lists.size() > 0) {
                String text = "";
                for (int j = 0; j < lists.size(); j++) {
                    ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(lists.get(j)));
                    String sentence = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null && list.get(i) instanceof String) {
                            String item = (String) list.get(i);
                            if (item != null && !item.equals("") && !item.equals("null")) {
                                sentence += " " + item;
                            }
                        }
                    }
                    // An array with no kept items still adds a line break, so [["a"], [7]] yields
                    // " a" plus a trailing newline.
                    text = (j == 0 ? "" : text + "\n") + (sentence.equals("") ? "" : sentence);
                }
                return text;
            }
        }
        // Null or empty input yields an empty string.
        return "";
    }
}
