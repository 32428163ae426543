# Build step: puts the AARs' classes and R in target/classes, and makes target/app.ap_ with aapt.
set -e
cd target
rm -rf aars r && mkdir r
for a in dependency/*.aar; do
  d=aars/$(basename $a .aar)
  mkdir -p $d classes
  (cd $d && jar xf ../../$a)
  [ ! -f $d/classes.jar ] || (cd classes && jar xf ../$d/classes.jar)
  if [ -d $d/res ]; then
    sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml 2>/dev/null || true
    S="$S -S $d/res" P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J r -F app.ap_
javac -nowarn -d classes $(find r -name R.java)
