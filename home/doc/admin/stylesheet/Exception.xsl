<?xml version="1.0" encoding="UTF-8"?>
<!-- An error answered by a handler: its title, message and stack trace lines. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/Exception">
    <html>
      <head><title><xsl:value-of select="@title"/></title></head>
      <body>
        <p><a href="javascript:history.back()">(back)</a> <a href="/admin/intro.htm">(home)</a></p>
        <h2><xsl:value-of select="@title"/></h2>
        <p><xsl:value-of select="@brief"/></p>
        <pre><xsl:for-each select="Description"><xsl:value-of select="."/><xsl:text>&#10;</xsl:text></xsl:for-each></pre>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
