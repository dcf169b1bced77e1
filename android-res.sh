# Run by Maven: unzips the AARs, makes R with aapt, writes Robolectric's test_config.
set -e
T=$PWD/target; res=(); pkgs=()
mkdir -p $T/classes $T/gen $T/test-classes/com/android/tools
for aar in $T/aar/*.aar; do
  d=$T/aars/$(basename $aar .aar); rm -rf $d; mkdir -p $d; unzip -qo $aar -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $T/classes
  [ ! -f $d/res/values/values.xml ] || sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' $d/res/values/values.xml
  [ ! -d $d/res ] || res+=(-S $d/res)
  pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/res.ap_ --extra-packages $(IFS=:; echo "${pkgs[*]}")
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/src/main/AndroidManifest.xml $T/res.ap_ \
  > $T/test-classes/com/android/tools/test_config.properties
