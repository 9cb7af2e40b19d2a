<?xml version="1.0" encoding="UTF-8"?>
<!-- The latest alert received. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/Alerts">
    <html>
      <head><title>Latest alert</title></head>
      <body>
        <p><a href="/admin/intro.htm">(home)</a> <a href="/alert/monitor">(monitor)</a></p>
        <h2>Latest alert</h2>
        <form method="get" action="/alert/msg/viewer">
          <table border="1">
            <tr><th>Remove</th><th>Severity</th><th>Host</th><th>Process</th><th>Code</th><th>Description</th><th>Time</th></tr>
            <xsl:for-each select="Alert">
              <tr>
                <td><input type="checkbox" name="{@id}" value="on"/></td>
                <td><xsl:value-of select="@severity"/></td><td><xsl:value-of select="@host"/></td>
                <td><xsl:value-of select="@process"/></td><td><xsl:value-of select="@code"/></td>
                <td><xsl:value-of select="@description"/></td><td><xsl:value-of select="@time"/></td>
              </tr>
            </xsl:for-each>
          </table>
          <input type="submit" value="Remove checked"/>
        </form>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
