#!/bin/sh
# Makes the loopback server's self-signed certificate (server.p12) and the trust store that the test JVM is given
# (trust.p12), both with the password "changeit" (see LocalServer and the pom's surefire argLine). The certificate
# names every host the app calls over https. Run in this folder: sh make.sh
set -e
SAN="dns:api.app.example,dns:*.app.example,dns:*.data.app.example,dns:api.data.example,dns:*.data.example"
SAN="$SAN,dns:*.beautyapp.example,dns:api.example,dns:api-test.example,dns:service.example,dns:*.service.example"
SAN="$SAN,dns:cdn.example,dns:downloads.example,dns:abtesting.example,dns:*.abtesting.example,dns:stat.example"
SAN="$SAN,dns:*.stat.example,dns:*.stats.example,dns:*.mdc.stats.example,dns:*.uploader.example"
SAN="$SAN,dns:api.adhost.example,dns:*.adhost.example,dns:analytics.example,dns:www.portal.example"
SAN="$SAN,dns:www.adportal.example,dns:lab.example,dns:*.lab.example,dns:up.qbox.me,dns:uc.qbox.me"
SAN="$SAN,dns:www.tumblr.com"
SAN="$SAN,dns:api.renren.com,dns:graph.renren.com,dns:twitter.com,dns:*.facebook.com,dns:www.instagram.com"
SAN="$SAN,dns:localhost,ip:127.0.0.1"
rm -f server.p12 trust.p12 server.crt
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -validity 9125 \
    -dname "CN=app hosts on this machine (test only)" -ext "SAN=$SAN" \
    -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore server.p12 -storetype PKCS12 -storepass changeit -file server.crt
keytool -importcert -noprompt -alias server -file server.crt -storetype PKCS12 -keystore trust.p12 -storepass changeit
rm -f server.crt
