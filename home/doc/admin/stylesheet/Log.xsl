<?xml version="1.0" encoding="UTF-8"?>
<!-- The log view: the search form (posted to /log) and the log records found. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/Tracker">
    <html>
      <head><title>Log view</title></head>
      <body>
        <p><a href="/admin/intro.htm">(home)</a></p>
        <h2>Log view <xsl:value-of select="@date"/></h2>
        <xsl:for-each select="Condition">
          <form method="post" action="/log">
            Date: <select name="date"><xsl:for-each select="Dates/Date"><option value="{@date}"><xsl:if test="@selected"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="@date"/></option></xsl:for-each></select>
            Code: <input type="text" name="code" value="{@code}"/>
            Program: <input type="text" name="program" value="{Programs/Program/@name}"/><br/>
            From <input type="text" name="fromhour" size="2" value="{@fromhour}"/>:<input type="text" name="frommin" size="2" value="{@frommin}"/>:<input type="text" name="fromsec" size="2" value="{@fromsec}"/>
            to <input type="text" name="tohour" size="2" value="{@tohour}"/>:<input type="text" name="tomin" size="2" value="{@tomin}"/>:<input type="text" name="tosec" size="2" value="{@tosec}"/><br/>
            <xsl:for-each select="Severities/Severity">
              <input type="checkbox" name="severity_{@level}" value="on"><xsl:if test="@checked"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if></input><xsl:value-of select="@level"/>
            </xsl:for-each>
            <input type="submit" value="Search"/>
          </form>
        </xsl:for-each>
        <table border="1">
          <xsl:for-each select="Log">
            <tr>
              <xsl:for-each select="@*"><td><xsl:value-of select="."/></td></xsl:for-each>
              <td><xsl:value-of select="text()"/></td>
              <td><xsl:for-each select="Param"><xsl:value-of select="@name"/>=<xsl:value-of select="@value"/><xsl:text> </xsl:text></xsl:for-each></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
