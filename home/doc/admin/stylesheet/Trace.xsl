<?xml version="1.0" encoding="UTF-8"?>
<!-- The trace view: the search form (posted to /trace) and the trace records found. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/Tracker">
    <html>
      <head><title>Trace view</title></head>
      <body>
        <p><a href="/admin/intro.htm">(home)</a></p>
        <h2>Trace view <xsl:value-of select="@date"/></h2>
        <xsl:for-each select="Condition">
          <form method="post" action="/trace">
            File: <select name="files"><xsl:for-each select="Files/File"><option value="{@name}"><xsl:if test="@selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="@name"/></option></xsl:for-each></select>
            Issuer: <input type="text" name="issuer" value="{@issuer}"/>
            Code: <input type="text" name="code" value="{@code}"/><br/>
            From <input type="text" name="fromhour" size="2" value="{@fromhour}"/>:<input type="text" name="frommin" size="2" value="{@frommin}"/>:<input type="text" name="fromsec" size="2" value="{@fromsec}"/>
            to <input type="text" name="tohour" size="2" value="{@tohour}"/>:<input type="text" name="tomin" size="2" value="{@tomin}"/>:<input type="text" name="tosec" size="2" value="{@tosec}"/>
            <input type="submit" value="Search"/>
          </form>
        </xsl:for-each>
        <table border="1">
          <xsl:for-each select="*[not(self::Condition)]">
            <tr>
              <td><xsl:value-of select="name()"/></td>
              <xsl:for-each select="@*"><td><xsl:value-of select="."/></td></xsl:for-each>
              <td><xsl:value-of select="."/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
