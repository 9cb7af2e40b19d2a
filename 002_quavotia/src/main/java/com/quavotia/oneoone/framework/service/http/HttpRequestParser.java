/*
 * Parses one HTTP/1.1 request from a raw InputStream into an HttpRequestImpl. createRequest splits
 * the request line into method, URL and protocol and separates the path from the query string. It
 * then reads headers up to the blank line, derives content length, credential and cookies from
 * them, and reads exactly Content-Length body bytes. parseParameters runs last because for POST it
 * needs the body. Reading goes byte by byte with no buffer, so nothing after the body is taken
 * from the stream; bad request lines give HttpException 400, other protocols 501.
 */
package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.service.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpRequestParser {

    /*
    Request	=	Request-Line             ; Section 5.1
                    *(( general-header        ; Section 4.5
                     | request-header         ; Section 5.3
                     | entity-header ) CRLF)  ; Section 7.1
                     CRLF
                     [ message-body ]          ; Section 4.3
    */

    public static HttpRequest createRequest(InputStream is)
            throws ServiceException {

        String protocol = null;
        String url = null;
        String method = null;
        String queryString = null;
        String path = null;
        HttpRequestImpl req = null;

        try {

            // A null line means the stream ended before any byte arrived, which is reported by
            // returning null rather than by throwing.
            String request = readLine(is);
            if (request == null) {
                return null;
            }
            // Splits on whitespace; fewer than three tokens is a 400, and any tokens after the
            // third are ignored.
            StringTokenizer parts = new StringTokenizer(request);
            try {
                method = parts.nextToken();
                url = parts.nextToken();
                protocol = parts.nextToken();
            } catch (NoSuchElementException ex) {
                throw new HttpException(400,
                        request);
            }

            // The whole URL is decoded before it is split at '?', so an encoded '?' splits too:
            // "/a%3Fb" becomes "/a?b", giving path "/a" and query "b".
            url = URLDecoder.decode(url, "UTF-8");
            if (!url.startsWith("/"))
                throw new HttpException(400, url);

            // With no '?' the query string is "", so parseParameters adds nothing for a non-POST
            // request.
            int queryIdx = url.indexOf('?');
            if (queryIdx == -1) {
                path = url;
                queryString = "";
            } else {
                path = url.substring(0, queryIdx);
                try {
                    // The query is decoded a second time, so "%2541" becomes "%41" after the first
                    // pass and "A" after this one; a decoding error here gives 400.
                    queryString = URLDecoder.decode(url.substring(queryIdx + 1),
                            "UTF-8");
                } catch (Exception e) {
                    throw new HttpException(400, url);
                }
            }

            // Exact, case-sensitive match, so "HTTP/1.0" gets 501.
            if (0 != protocol.compareTo("HTTP/1.1"))
                throw new HttpException(501,
                        protocol);

            req = new HttpRequestImpl();
            req.setMethod(method);
            req.setRequestURI(path);
            req.setQueryString(queryString);
            req.setProtocol(protocol);
            req.setContextPath(path);

            parseHeaders(is, req);

            // Header names are stored as sent, so only these two spellings are found;
            // "content-length" counts as absent and gives -1. A non-numeric value throws
            // NumberFormatException, which is not wrapped.
            String slen = (String) req.getAttribute("Content-Length");
            if (slen ==null)
                slen = (String) req.getAttribute("Content-length");
            if (slen == null)
                req.setContentLength(-1);
            else
                req.setContentLength(Integer.parseInt(slen));

            //Authorization 처리
            String credentials =
                    (String) req.getAttribute("Authorization");
            if (credentials != null) {
                req.setCredential(CredentialFactory.createCredential(credentials));
            }
            //Cookie 처리
            String cookies = (String) req.getAttribute("Cookie");
            if (cookies != null) {
                req.setCookies(HttpRequestParser.parseCookies(cookies));
            }
            // Only a positive length reads a body; -1 or 0 leaves content null.
            if (req.getContentLength() > 0) {
                req.setContent(readContent(is, req.getContentLength()));
            }

            parseParameters(req);
            return req;
        } catch (IOException ioe) {
            throw new HttpException(ioe);
        }
    }

    /**
     * Splits on ';' and skips leading tokens that begin with '$', so "$Version=1; a=b; c" gives
     * cookie a with value "b" and cookie c with a null value; empty input gives an empty array.
     */
    private static Cookie[] parseCookies(String cookies)
            throws ServiceException {

        StringTokenizer st = new StringTokenizer(cookies, ";");
        Vector v = new Vector();
        Cookie c = null;
        String token = null;

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (token.length() == 0) {
                throw new HttpException(400,
                        cookies);
            } else if (token.charAt(0) == '$') {
                continue;
            } else
                break;
        }

        while (token != null) {
            String attr = null;
            String value = null;

            // Later tokens are trimmed here, so " a=b" becomes "a=b"; an all-space token, as in
            // "a=1; ;b=2", becomes empty and gives 400.
            token = token.trim();
            if (token.length() == 0) {
                throw new HttpException(400,
                        cookies);
            } else {
                // Splits at the first '=', so "a=b=c" is name "a" and value "b=c".
                int idx = token.indexOf('=');
                if (idx != -1) {
                    attr = token.substring(0, idx);
                    value = token.substring(idx + 1);
                } else {
                    attr = token;
                }
            }

            if (token.charAt(0) != '$') {
                v.add(new Cookie(attr, value));
            } else if (attr.equals("$path")) {
                c.setPath(value);
            } else if (attr.equals("$domain")) {
                c.setDomain(value);
            }

            if (st.hasMoreTokens())
                token = st.nextToken();
            else
                break;
        }

        Cookie ret[] = new Cookie[v.size()];
        v.copyInto(ret);
        return ret;
    }

    /**
     * Reads exactly length bytes, at most 1024 per read, so 2500 bytes take at least reads of
     * 1024, 1024 and 452; a stream that ends early throws EOFException, which createRequest wraps.
     */
    private static byte[] readContent(InputStream is, int length)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 1024));
        byte[] chunk = new byte[Math.min(length, 1024)];
        int remain = length;
        while (remain > 0) {
            int n = is.read(chunk, 0, Math.min(chunk.length, remain));
            if (n == -1)
                throw new EOFException();
            bos.write(chunk, 0, n);
            remain -= n;
        }
        return bos.toByteArray();
    }

    /**
     * Collects bytes up to '\n' or '\r', turning each byte straight into a char. After a '\r' one
     * more byte is consumed, whatever it is, so "\r\n" is used up whole. Returns null only at end
     * of stream with nothing collected.
     */
    private static String readLine(InputStream is)
            throws IOException {
        StringBuffer line = new StringBuffer();
        int c = 0;

        while ((c = is.read()) != -1) {
            if (c == '\n' || c == '\r')
                break;
            line.append((char) c);
        }
        if (c == '\r') {
            c = is.read();
        }
        if (c == -1 && line.length() == 0)
            return null;
        return line.toString();
    }

    /**
     * Each line is split at its first ':', so "Host: a:80" gives "a:80"; values are trimmed but
     * names are not, lines without ':' are dropped, and a repeated header keeps its last value.
     */
    private static void parseHeaders(InputStream is, HttpRequestImpl req)
            throws IOException {
        String header;

        while ((header = readLine(is)) != null && !header.equals("")) {
            int colonIdx = header.indexOf(':');

            if (colonIdx != -1) {
                String name = header.substring(0, colonIdx);
                String value = header.substring(colonIdx + 1);
                req.addHeader(name, value.trim());
            }
        }
    }

    private static void parseParameters(HttpRequestImpl req)
            throws IOException {
        String decodeString = null;
        // Case-sensitive, so only "POST" reads the body; every other method uses the query string.
        if (req.getMethod().equals("POST")) {
            // no body read (absent or empty Content-Length)
            if (req.getContentLength() <= 0) {
                return;
            }
            InputStream is = new ByteArrayInputStream(req.getContent(), 0, req
                    .getContentLength());
            // Only the body's first line is decoded and parsed; anything after its first line
            // break is ignored.
            decodeString = URLDecoder.decode(readLine(is), "UTF-8");
        } else
            decodeString = req.getQueryString();
        // Pairs are split after decoding, so an encoded '&' or '=' also splits; "a=1&b" gives
        // a="1" and b="", and a token such as "=x" becomes a key whole with value "".
        StringTokenizer st = new StringTokenizer(decodeString, "&");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int index = token.indexOf('=');
            if (index > 0) {
                String key = token.substring(0, index);
                String value = token.substring(index + 1);
                req.addParameter(key, value);
            } else {
                req.addParameter(token, "");
            }
        }
    }

}
