package http;

import net.HttpRequest;

/** A form POST: the params go in the body as application/x-www-form-urlencoded. */
public class FormRequest extends HttpRequest {
}
