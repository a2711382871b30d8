package ir.lanveto.amin_library.whc.service.main;

import java.util.List;

/**
 * The server's list answer: {"data":[...]}.
 */
public class GeneralWebResult<T> {

    private List<T> data;

    public List<T> getAllData() {
        return data;
    }
}
