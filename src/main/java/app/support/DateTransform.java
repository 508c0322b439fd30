/*
 * Lets Simple XML read and write Date values through the supplied DateFormat: read parses and
 * write formats. Text that does not parse throws ParseException.
 */
package app.support;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.simpleframework.xml.transform.Transform;

public class DateTransform implements Transform<Date> {

    private final DateFormat format;

    public DateTransform(DateFormat format) {
        this.format = format;
    }

    @Override
    public Date read(String source) throws ParseException {
        return format.parse(source);
    }

    @Override
    public String write(Date value) {
        return format.format(value);
    }
}
