// Single sign-on step: answers a one-time token URL for the caller's access_token cookie.
import com.netpro.ac.util.CookieUtils
import utility.AuthUtil

String accessToken = CookieUtils.getCookieValue(request, 'access_token')
if (accessToken) {
    response.contentType = 'text/plain'
    out.print(AuthUtil.getTokenURL(accessToken))
} else {
    response.sendError(401)
}
