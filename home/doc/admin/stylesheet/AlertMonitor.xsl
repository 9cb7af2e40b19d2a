<?xml version="1.0" encoding="UTF-8"?>
<!-- The alert monitor: the status of the last alert received. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/AlertMonitor">
    <html>
      <head><title>Alert monitor</title><meta http-equiv="refresh" content="10"/></head>
      <body>
        <p><a href="/admin/intro.htm">(home)</a> <a href="/alert">(alerts)</a></p>
        <h2>Alert monitor</h2>
        <table border="1">
          <xsl:for-each select="*">
            <tr><td><xsl:value-of select="name()"/></td><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@value"/></td></tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
